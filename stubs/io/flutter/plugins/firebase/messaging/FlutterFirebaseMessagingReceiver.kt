// Stand-in for the firebase_messaging plugin's push receiver and its map of received notifications.
package io.flutter.plugins.firebase.messaging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FlutterFirebaseMessagingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}

    companion object {
        @JvmField
        val notifications = HashMap<String, Any?>()
    }
}
