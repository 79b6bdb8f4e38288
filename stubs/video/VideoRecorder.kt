// Stand-in for the video recorder: source state, recordings, pending stop and encoder buffer.
package video

import app.tasks.MediaBuffer
import java.util.concurrent.Future

class VideoRecorder {
    var handle: core.ClosableHandle? = null
    var videoSourceState: VideoSourceState? = null
    var activeRecording: Any? = null
    var inProgressRecording: Recording? = null
    var pendingStop: PendingStop? = null
    var sourceInactivePending = false
    var timeoutStopFuture: Future<*>? = null
    var mediaBuffer: MediaBuffer? = null
    var audioTimestamp = 0L

    /** Drops the recording state; without keepEncoder the encoder buffer is released too. */
    fun reset(keepEncoder: Boolean) {
        activeRecording = null
        inProgressRecording = null
        sourceInactivePending = false
        if (!keepEncoder) {
            mediaBuffer?.let { releaseBuffer(it) }
            mediaBuffer = null
        }
    }

    fun stopRecording(recording: Recording, error: Int, cause: Throwable?) {
        recording.stopError = error
        recording.stopCause = cause
        recording.finalized = true
    }

    class Recording {
        var finalized = false
        var stopError = 0
        var stopCause: Throwable? = null
    }

    companion object {
        @JvmStatic
        fun releaseBuffer(buffer: MediaBuffer) = buffer.release()
    }
}
