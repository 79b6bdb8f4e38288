/*
 * Listens for the outcome of a session's video encoder creation. Success is only logged. Failure
 * logs a warning and marks the session RELEASED.
 */
package app.async

import app.encoder.EncoderSession
import app.futureutils.FutureCallback
import app.recorder.EncoderSessionState
import camera.Logs

/** Follows a session's encoder creation: failure releases the session. */
class EncoderCreationCallback(private val kind: Int, private val session: EncoderSession) : FutureCallback {
    override fun onSuccess(value: Any?) {
        Logs.debug("VideoEncoderSession", "VideoEncoder is created. $value")
    }

    override fun onFailure(error: Throwable) {
        Logs.warn("VideoEncoderSession", "VideoEncoder configuration failed. $error")
        // Only the session's state changes here; its encoder and futures are left as they are.
        session.state = EncoderSessionState.RELEASED
    }
}
