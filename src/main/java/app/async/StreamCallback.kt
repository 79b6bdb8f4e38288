/*
 * A single-method callback, so a lambda can take the silenced flag that RecordingCallback reports.
 */
package app.async

/** Told when an audio stream's recording is silenced or not. */
fun interface StreamCallback {
    fun onSilenced(silenced: Boolean)
}
