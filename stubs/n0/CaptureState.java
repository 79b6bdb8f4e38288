// Stand-in for a take-picture request's state (CameraX RequestWithCallback-like).
package n0;

import completion.CompletableCallback;

public class CaptureState {
    public final RequestProcessor processor;
    public final Capture capture = new Capture();
    public volatile boolean aborted;
    public volatile boolean captureStarted;
    public volatile boolean completed;

    public CaptureState(RequestProcessor processor) {
        this.processor = processor;
    }

    public void markCompleted() {
        completed = true;
    }

    /** The capture itself: its future finishes when the image has been captured (onImageCaptured). */
    public static final class Capture {
        public final CompletableCallback future = new CompletableCallback();
    }
}
