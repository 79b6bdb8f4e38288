/*
 * Ignores the encoder value on success; a failure is counted and logged by its toString, and no
 * retry is started here.
 */
package app.recorder

import app.encoder.EncoderSession
import app.futureutils.FutureCallback
import camera.Logs

/** Ends a setup-video task: success completes it, failure counts a retry. */
class RecorderCallback(private val kind: Int, private val task: PendingStop, private val session: EncoderSession) :
    FutureCallback {
    override fun onSuccess(value: Any?) {
        task.completed = true
    }

    override fun onFailure(error: Throwable) {
        task.retryCount++
        Logs.warn("Recorder", "VideoEncoder Setup error: $error")
    }
}
