/*
 * One video encoder session: its state, the surface and release futures with their completers, and
 * the encoder it creates through encoderFactory.
 */
package app.encoder

import app.tasks.VideoEncoderSettings
import completion.CompletableCallback
import java.util.concurrent.Executor
import java.util.function.Function

/** One video encoder session: its state, the surface request it serves and the encoder it creates. */
class EncoderSession(
    @JvmField val encoderFactory: Function<VideoEncoderSettings, Any>,
    @JvmField val sequentialExecutor: Executor,
    @JvmField val executor: Executor
) {
    /**
     * Starts NOT_INITIALIZED; EncoderCreationCallback sets it to RELEASED when creation fails.
     */
    @JvmField var state: Any = app.recorder.EncoderSessionState.NOT_INITIALIZED
    @JvmField var surfaceRequest: Any? = null
    @JvmField var surfaceFuture: Any? = null
    @JvmField var releaseFuture: Any? = null
    @JvmField var surfaceCompleter: CompletableCallback? = null
    @JvmField var releaseCompleter: CompletableCallback? = null
    @JvmField var encoder: Any? = null

    /**
     * Shows the identity hash in hex and the current state.
     */
    override fun toString() = "EncoderSession@" + Integer.toHexString(hashCode()) + "[" + state + "]"
}
