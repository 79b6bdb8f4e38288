/*
 * Wraps one MediaCodec together with a state value; start, pause, reset, release and handleError
 * each change the state or drive the codec, and errors go to the output handler on its own
 * executor.
 */
package app.tasks

import android.media.MediaCodec
import app.dispatch2.TaskRunnable
import completion.CompletableCallback
import java.util.concurrent.Executor

/**
 * The video encoder's buffer side; the recorder releases it when its source stops streaming.
 */
open class MediaBuffer() {
    constructor(tag: String, mediaCodec: MediaCodec?, input: Any?, outputHandler: OutputHandler?, outputExecutor: Executor?) : this() {
        this.tag = tag
        // A lateinit property cannot hold null, so a null codec leaves it unset; start and reset
        // then throw UninitializedPropertyAccessException, while release skips the codec.
        if (mediaCodec != null) this.mediaCodec = mediaCodec
        this.input = input
        this.outputHandler = outputHandler
        this.outputExecutor = outputExecutor
    }

    var released = false
        /**
         * Only release() sets it, and it never goes back to false.
         */
        private set

    open fun release() {
        released = true
        if (::mediaCodec.isInitialized) mediaCodec.release()
        setState(BufferState.RELEASED)
    }

    @JvmField val listeners: MutableSet<Listener> = LinkedHashSet()
    @JvmField val pendingCallbacks: MutableSet<CompletableCallback> = LinkedHashSet()
    @JvmField val lock = Any()
    @JvmField var tag = "MediaBuffer"
    lateinit var mediaCodec: MediaCodec
    @JvmField var input: Any? = null
    @JvmField @Volatile var state = BufferState.CONFIGURED
    @JvmField var outputHandler: OutputHandler? = null
    @JvmField var outputExecutor: Executor? = null
    @JvmField var forceStop = false
    @JvmField var stopInsteadOfFlush = false
    @JvmField var skipReset = false

    fun setState(state: BufferState) {
        this.state = state
    }

    /** Moves to ERROR and reports the error to the output handler on its executor. */
    fun handleError(message: String?, code: Int, cause: Throwable?) {
        val handler: OutputHandler
        val executor: Executor
        // Handler and executor are read together under lock as one pair; if either is null, a
        // NullPointerException is thrown.
        synchronized(lock) {
            handler = outputHandler!!
            executor = outputExecutor!!
        }
        // ERROR is set before the report is queued, so the handler already sees it.
        setState(BufferState.ERROR)
        // A null message becomes empty text, and a null cause becomes a RuntimeException that
        // carries the original message.
        executor.execute(TaskRunnable(handler, code, message ?: "", cause ?: RuntimeException(message)))
    }

    fun start() {
        mediaCodec.start()
        // Set only after mediaCodec.start() returns; if that call throws, the state is unchanged.
        setState(BufferState.STARTED)
    }

    fun pause() = setState(BufferState.PAUSED)

    fun reset() = mediaCodec.reset()
}
