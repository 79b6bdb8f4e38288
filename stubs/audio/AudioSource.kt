// Stand-in for the recorder's audio source: its state, its sink and its stream.
package audio

import app.tasks.MediaSink
import java.util.concurrent.atomic.AtomicBoolean

class AudioSource(val timer: AudioSourceTimer) {
    private var currentState = AudioSourceState.CONFIGURED
    private var currentSink: MediaSink? = null
    val controller = Controller()
    var lastTimestamp = 0L
    var resourcesReleased = false
        private set

    val state: AudioSourceState get() = currentState
    val sink: MediaSink? get() = currentSink

    fun setState(state: AudioSourceState) {
        currentState = state
    }

    fun setSink(sink: MediaSink?) {
        currentSink = sink
    }

    fun releaseResources() {
        resourcesReleased = true
    }

    class Controller {
        val closed = AtomicBoolean(false)
    }

    /** The executor the source's work runs on (its stream's). */
    val executor: java.util.concurrent.Executor get() = timer.executor
    var pendingStop = false
    var reading = false
        private set
    var callbackExecutor: java.util.concurrent.Executor? = null
    var callback: app.recorder.RecorderCallback? = null

    fun startReading() {
        reading = true
    }

    fun stopReading() {
        reading = false
    }
}
