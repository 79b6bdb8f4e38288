/*
 * Relays the system's recording-configuration changes to one stream. It finds the configuration
 * whose client session id matches the stream's AudioRecord. It then posts that configuration's
 * silenced flag to the stream's callback on the stream's executor.
 */
package app.audio

import android.media.AudioManager
import android.media.AudioRecordingConfiguration

/** Reports to the stream's callback whether its recording is silenced by the system. */
class RecordingCallback(private val stream: BufferedAudioStream.Stream) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
        // Nothing is reported until both the callback and its executor are set.
        val callback = stream.callback ?: return
        val executor = stream.callbackExecutor ?: return
        for (config in configs) {
            if (config.clientAudioSessionId == stream.audioRecord.audioSessionId) {
                executor.execute { callback.onSilenced(config.isClientSilenced) }
                // Only the first matching configuration is reported.
                return
            }
        }
    }
}
