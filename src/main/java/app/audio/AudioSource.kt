package app.audio

import app.recorder.RecorderCallback
import app.tasks.MediaSink
import audio.AudioSourceState
import java.util.concurrent.Executor

/** An audio source: its state, the sink it feeds, its reading switch and the recording callback. */
class AudioSource(@JvmField val executor: Executor) {
    @JvmField var state = AudioSourceState.CONFIGURED
    @JvmField var sink: MediaSink? = null
    @JvmField var pendingStop = false
    @JvmField var reading = false
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: RecorderCallback? = null
    @JvmField var lastTimestamp = 0L

    fun setState(state: AudioSourceState) {
        this.state = state
    }

    fun setSink(sink: MediaSink?) {
        this.sink = sink
    }

    fun startReading() {
        reading = true
    }

    fun stopReading() {
        reading = false
    }

    fun releaseResources() {
        reading = false
        sink = null
    }
}
