package app.async

import app.encoder.EncoderSession
import app.futureutils.FutureCallback
import app.recorder.EncoderSessionState
import camera.Logger2

/** Follows a session's encoder creation: failure releases the session. */
class CallbackTask(private val kind: Int, private val session: EncoderSession) : FutureCallback {
    override fun onSuccess(value: Any?) {
        Logger2.debug("VideoEncoderSession", "VideoEncoder is created. $value")
    }

    override fun onFailure(error: Throwable) {
        Logger2.warn("VideoEncoderSession", "VideoEncoder configuration failed. $error")
        session.state = EncoderSessionState.RELEASED
    }
}
