/*
 * Holds the shared state of one audio stream over an AudioRecord. It has started and released
 * flags, plus the callback, its executor and the recording callback that RecordingCallback reads.
 */
package app.audio

import android.media.AudioRecord
import app.async.StreamCallback
import app.executors.SerialExecutor
import java.util.concurrent.atomic.AtomicBoolean

/** A buffered audio stream over one AudioRecord. */
class BufferedAudioStream(audioRecord: AudioRecord) {
    @JvmField
    val stream = Stream(audioRecord)

    class Stream(@JvmField val audioRecord: AudioRecord) {
        // AtomicBoolean flags can be tested and changed in one step from any thread.
        @JvmField val started = AtomicBoolean(false)
        @JvmField val released = AtomicBoolean(false)
        @JvmField var callback: StreamCallback? = null
        @JvmField var callbackExecutor: SerialExecutor? = null
        @JvmField var recordingCallback: RecordingCallback? = null

        fun checkNotReleased() {
            // Throws IllegalStateException once released has been set.
            check(!released.get()) { "AudioStream has been released." }
        }
    }
}
