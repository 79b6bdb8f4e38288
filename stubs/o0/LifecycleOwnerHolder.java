// Stand-in for a camera (CameraX CameraInternal-like): its state observable and its release future.
package o0;

import com.google.common.util.concurrent.ListenableFuture;

import completion.CompletableCallback;

public class LifecycleOwnerHolder {
    private final ObservableOwner observable;
    /** Finished by whoever completes the release. */
    public final CompletableCallback releaseCompleter = new CompletableCallback();

    public LifecycleOwnerHolder(ObservableOwner observable) {
        this.observable = observable;
    }

    public ObservableOwner getObservable() {
        return observable;
    }

    public ListenableFuture<?> release() {
        return releaseCompleter;
    }
}
