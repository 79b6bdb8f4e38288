package app.recorder

import completion.CompletableCallback
import java.util.concurrent.atomic.AtomicBoolean

/** Capture callback that finishes a stream-update completer once the camera reports its tag. */
class SurfaceUpdateListener(
    @JvmField val cancelled: AtomicBoolean,
    @JvmField val completer: CompletableCallback,
    @JvmField val binding: Any?
) {
    /** Called with the tags of a completed capture. */
    fun onCaptureCompleted(tags: Map<String, Any?>) {
        if (!cancelled.get() && tags["androidx.camera.video.VideoCapture.streamUpdate"] == completer.hashCode()) {
            completer.set(null)
        }
    }
}
