/*
 * Gathers what a recording needs: the encoder factory and the two executors feed its first
 * EncoderSession, mediaSpec holds the requested RecordingSpec, and videoCapabilities maps a
 * dynamic range to a camera profile.
 */
package app.recorder

import androidx.concurrent.futures.ResolvableFuture
import app.encoder.EncoderSession
import app.encoderconfig.EncoderConfigResolver
import app.surface.DynamicRangeSpec
import app.tasks.VideoEncoderSettings
import core.ClosableHandle
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Function

/** A video recorder: media spec, encoder factory, executors and its current encoder session. */
class VideoRecorder(
    @JvmField val encoderFactory: Function<VideoEncoderSettings, Any>,
    @JvmField val sequentialExecutor: Executor,
    @JvmField val executor: Executor,
    @JvmField val mediaSpec: AtomicReference<RecordingSpec>,
    @JvmField val videoCapabilities: Map<DynamicRangeSpec, EncoderConfigResolver.Profile>,
    @JvmField val applyDataSpaceOverride: Boolean
) {
    /**
     * Created at construction from the same factory and executors, so a session exists before any
     * setup runs.
     */
    @JvmField var encoderSession = EncoderSession(encoderFactory, sequentialExecutor, executor)
    @JvmField var videoEncoderConfig: VideoEncoderSettings? = null
    @JvmField var handle: ClosableHandle? = null
    @JvmField var persistentRecording = false
    /** Finishes when the recorder's pending work (the previous session's release) is done. */
    @JvmField val pending: ResolvableFuture<Any?> = ResolvableFuture.create()

    fun isPersistentRecordingInProgress() = persistentRecording

    fun pendingFuture() = pending

    companion object {
        /**
         * Throws ClassCastException if the argument is not an AtomicReference, and
         * NullPointerException if it holds null.
         */
        @JvmStatic
        fun fetchValue(observable: Any): Any = (observable as AtomicReference<*>).get()!!
    }
}
