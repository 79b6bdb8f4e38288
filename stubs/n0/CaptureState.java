// Stand-in for a take-picture request's state (CameraX RequestWithCallback-like).
package n0;

import completion.CompletableCallback;

public class CaptureState {
    public final RequestProcessor processor;
    /** Finished when the image has been captured (onImageCaptured). */
    public final CompletableCallback capture = new CompletableCallback();
    public volatile boolean aborted;
    public volatile boolean captureStarted;
    public volatile boolean completed;

    public CaptureState(RequestProcessor processor) {
        this.processor = processor;
    }

    public void markCompleted() {
        completed = true;
    }
}
