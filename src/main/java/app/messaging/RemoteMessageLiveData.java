/*
 * Carries push messages to observers; postValue hands each one to the main thread, and several
 * posts made before that thread runs deliver only the last.
 */
package app.messaging;

import androidx.lifecycle.MutableLiveData;

import app.dispatch2.PushMessage;

/** The push messages received while the app is in the foreground. */
public class RemoteMessageLiveData extends MutableLiveData<PushMessage> {
    public static RemoteMessageLiveData instance;

    public void postMessage(PushMessage message) {
        postValue(message);
    }
}
