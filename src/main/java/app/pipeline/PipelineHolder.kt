/*
 * Holds four untyped slots whose meaning depends on the constructor or factory that filled them,
 * and each method casts the slots to the types it needs. A method called on a holder built for
 * another role fails with a ClassCastException. The roles shown are a lazily created process-wide
 * singleton of four components, a surface-processing node, a dependency-graph sorter, a call
 * dispatcher, a message channel, and callbacks for recording and image capture. In the dispatcher
 * role, promoteReadyCalls moves waiting calls into the running deque under the holder's lock, and
 * finishCall removes them and promotes again.
 */
package app.pipeline

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan

import recorder.AudioState
import recorder.FrameConsumer
import recorder.IndexedAction
import recorder.IndexedCallback
import recorder.RecordingSession
import recorder.VideoRecorder

import i0.CaptureError
import capture.IndexedSurfaceTask
import capture.OutputTransform

import io.flutter.view.LocaleStringAttribute
import io.flutter.view.StringAttribute

import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import plugin.CaptureListener
import plugin.CaptureResults
import ka.Completer
import plugin.ImageCaptureHost
import plugin.IndexedMessage
import ka.MessageAction

import encoder.CopiedFrame
import encoder.EncodedFrame
import encoder.EncoderSignal
import encoder.OutputHandler

import camerastate.LifecycleOwnerHolder

import camera.Checks
import camera.CameraExecutors
import camera.Logs
import camera.ThreadChecker

import futures.FutureChains

import processing.EdgeLinkFunction
import processing.SurfaceEdge
import processing.SurfaceProcessorHandle
import processing.TransformInput

import outputs.OutputConfig

import edges.EdgeLinkCallback

import tasks.IndexedPairTask
import tasks.IndexedTask

import geometry.MatrixMath

import pools.ObjectPool

import collections.KeyedMap

import androidx.concurrent.futures.CallbackToFutureAdapter

import store.LockedReadBlock
import store.PersistentStore
import store.StoreState

import signals.CompletionSignal

import kotlinx.coroutines.sync.Mutex

import calls.QueuedCall

import netutil.ClientInfo
import netutil.NamedThreadFactory

import queues.TaskQueue

import messaging.Listener
import messaging.MessageEncoder
import messaging.MessageHandler
import messaging.ReplyAdapter
import messaging.SessionSink

import maps.ConfigMap

import shared.Dependencies
import app.dispatch2.TaskRunnable

// Shared holder whose four untyped slots take different roles depending on the constructor used.
class PipelineHolder(@JvmField var owner: Any?, @JvmField var source: Any?, @JvmField var callbacks: Any?, @JvmField var queue: Any?) : OutputHandler {
    companion object {
        @JvmField
        var instance: PipelineHolder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, dependencies: Dependencies): PipelineHolder {
            // The method is synchronized, so concurrent first calls build only one holder. Later
            // calls return the existing instance and ignore their arguments.
            if (instance == null) {
                val holder = PipelineHolder()
                // Each component is built from the application context, not the context passed in.
                val applicationContext = context.applicationContext
                holder.source = SourceComponent(applicationContext, dependencies)
                holder.callbacks = CallbackComponent(applicationContext, dependencies)
                holder.queue = QueueComponent(applicationContext, dependencies)
                holder.owner = OwnerComponent(applicationContext, dependencies)
                // The instance is published only after all four slots are set, so no caller sees a
                // half-built holder.
                instance = holder
            }
            return instance!!
        }
    }

    /**
     * All slots stay null, and a caller such as getInstance fills them afterwards.
     */
    constructor() : this(
        source = null,
        callbacks = null,
        queue = null,
        owner = null
    )

    /**
     * The processor goes to source, the lifecycle-owner holder to callbacks and the name to owner.
     * The queue slot stays null until transform fills it with the output-edge map.
     */
    constructor(lifecycleOwnerHolder: LifecycleOwnerHolder?, processor: SurfaceProcessorHandle?, name: String?) : this(source = processor, callbacks = lifecycleOwnerHolder, queue = null, owner = name)

    // 8 sets up the call queues; any other value sets up the dependency graph.
    constructor(selectorPart: Int) : this(
        source = null,
        callbacks = null,
        queue = null,
        owner = null
    ) {
        // In the dependency-graph setup, callbacks maps each node to its dependency list, which
        // visitDependency reads. The ArrayList and HashSet have the types of its output and
        // visited arguments.
        if (selectorPart != 8) {
            this.source = ObjectPool(10)
            this.callbacks = KeyedMap(0)
            this.queue = ArrayList<Any?>()
            this.owner = HashSet<Any?>()
        } else {
            // In the dispatcher setup, callbacks holds ready calls and queue holds running calls.
            // Source stays null, so promoteReadyCalls creates the executor lazily.
            this.callbacks = ArrayDeque<Any>()
            this.queue = ArrayDeque<Any>()
            this.owner = ArrayDeque<Any>()
        }
    }

    constructor(messenger: Any?, name: Any?, codec: Any?, taskQueue: Any?, reason: Boolean) : this(source = messenger, callbacks = name, queue = codec, owner = taskQueue)

    /**
     * Returns null when the text in source is null. Otherwise it applies the per-range attributes
     * from callbacks, then whole-text URL and locale spans from owner and queue.
     */
    fun toSpannableString(): SpannableString? {
        if (source as String? == null) return null
        val spannableString = SpannableString(source as String)
        (callbacks as List<*>?)?.forEach { span ->
            val span = span as StringAttribute
            // The choice follows the attribute type's ordinal. Ordinal 0 marks the range for
            // verbatim speech, ordinal 1 tags it with a locale, and any other ordinal adds
            // nothing.
            when (span.type.ordinal) {
                0 -> {
                    val ttsSpan = TtsSpan.Builder<TtsSpan.Builder<*>>(TtsSpan.TYPE_VERBATIM).build()
                    spannableString.setSpan(ttsSpan, span.start, span.end, 0)
                }
                1 -> {
                    val locale = Locale.forLanguageTag((span as LocaleStringAttribute).locale)
                    val localeSpan = LocaleSpan(locale)
                    spannableString.setSpan(localeSpan, span.start, span.end, 0)
                }
            }
        }
        // The URL span covers the whole text, so "Hello" gets a span from 0 to 5.
        if (!(owner as String?).isNullOrEmpty()) {
            val urlSpan = URLSpan((owner as String))
            spannableString.setSpan(urlSpan, 0, (source as String).length, 0)
        }
        if (!(queue as String?).isNullOrEmpty()) {
            val locale = Locale.forLanguageTag((queue as String))
            val localeSpan = LocaleSpan(locale)
            spannableString.setSpan(localeSpan, 0, (source as String).length, 0)
        }
        return spannableString
    }

    /**
     * The entry maps an OutputConfig to the SurfaceEdge that transform created for it.
     */
    fun linkOutputEdge(inputEdge: SurfaceEdge, entry: MutableMap.MutableEntry<Any?, Any?>) {
        val outputEdge = entry.value as SurfaceEdge
        Logs.debug("SurfaceProcessorNode", "     -> outputEdge = $outputEdge")
        val size = inputEdge.streamSpec.resolution
        val outputConfig = entry.key as OutputConfig
        val rect = outputConfig.cropRect
        // Only an input edge with a camera transform passes the lifecycle-owner holder into the
        // output transform. Otherwise null is passed.
        val lifecycleOwnerHolder = if (inputEdge.hasCameraTransform) callbacks as LifecycleOwnerHolder? else null
        val rotationDegrees = outputConfig.rotationDegrees
        val mirroring = outputConfig.mirroring
        val transform = OutputTransform(size, rect, lifecycleOwnerHolder, rotationDegrees, mirroring)
        val consumer = outputConfig.format
        ThreadChecker.checkMainThread()
        outputEdge.checkNotClosed()
        // The flag is set only after this check, so a second link attempt on the same edge fails
        // here.
        Checks.checkState("Consumer can only be linked once.", !outputEdge.consumerLinked)
        outputEdge.consumerLinked = true
        val connection = outputEdge.connection
        // When the connection's surface future completes, EdgeLinkFunction runs with the edge,
        // consumer and transform, and its result goes to EdgeLinkCallback. The direct executor
        // runs both on the completing thread.
        FutureChains.addCallback(
            FutureChains.transformAsync(connection.surfaceFuture(), EdgeLinkFunction(outputEdge, connection, consumer, transform, null), CameraExecutors.directExecutor()),
            EdgeLinkCallback(this, outputEdge),
            CameraExecutors.directExecutor()
        )
    }

    /**
     * Performs a depth-first, post-order topological sort. If A depends on B and B depends on C,
     * visiting A appends C, then B, then A. Nodes already in output are skipped.
     */
    fun visitDependency(node: Any?, output: ArrayList<Any?>, visited: HashSet<Any?>) {
        if (output.contains(node)) return
        // The visited set holds only the current path. If C also depended on A, A would still be
        // on the path when reached again, and the visit throws.
        if (visited.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visited.add(node)
        ((callbacks as KeyedMap).get(node) as ArrayList<*>?)?.forEach { dep -> visitDependency(dep, output, visited) }
        // Removing the node after its children are done lets a node reached through two branches
        // be skipped by the output check rather than reported as a cycle.
        visited.remove(node)
        output.add(node)
    }

    /**
     * With no entries in queue, the state is read directly. Otherwise it is read through the store
     * coordinator's lock with LockedReadBlock. Either way the result replaces the store's cache.
     */
    suspend fun awaitReady(): Unit {
        val store = owner as PersistentStore
        val queue = queue as List<*>?
        if (queue.isNullOrEmpty()) {
            val state = PersistentStore.readState(store, false)
            (owner as PersistentStore).cache.update(state as StoreState)
        } else {
            val stateFlow = store.coordinator()
            val block = LockedReadBlock(store, this, null)
            val state = stateFlow.withLock(block)
            (owner as PersistentStore).cache.update(state as StoreState)
        }
    }

    fun finishCall(asyncCall: QueuedCall) {
        // The per-host counter is decremented before the running deque is updated. This mirrors
        // the increment in promoteReadyCalls.
        asyncCall.callsPerHost.decrementAndGet()
        synchronized(this) {
            // A call that is not in the running deque throws an AssertionError, so finishing the
            // same call twice fails.
            if (!(queue as ArrayDeque<Any?>).remove(asyncCall)) throw AssertionError("Call wasn't in-flight!")
        }
        // Runs outside the lock to fill the slot this call freed.
        this.promoteReadyCalls()
    }

    override fun forwardFrame(signal: EncoderSignal) {
        // Signals are passed on only while the recorder has no encoder error. After an error they
        // are dropped.
        if ((owner as VideoRecorder).encoderError == null) (callbacks as FrameConsumer).accept(signal)
    }

    fun onCaptureError(error: CaptureError) {
        val cameraPlugin = queue as CaptureListener
        val camera = owner as ImageCaptureHost
        val reason = error.errorCode
        // Codes 1 to 4 get specific messages. Any other code, including 0, gets the generic
        // message.
        val errorMessage = when (reason) {
            1 -> "An error occurred while attempting to save the captured image to a file."
            2 -> "The camera framework failed to fulfill the image capture request."
            3 -> "Image capture failed due to the camera being closed."
            4 -> "The ImageCapture use case was bound to an invalid camera by the Flutter camera plugin. If you see this error, please file an issue if you cannot find one that already exists: https://github.com/flutter/flutter/issues/."
            else -> "An unknown error has occurred while attempting to take a picture. Check the logs for more details."
        }
        // The message is dispatched before the completer in callbacks is failed.
        cameraPlugin.plugin.dispatcher.dispatch(IndexedMessage(2, cameraPlugin, errorMessage))
        CaptureResults.fail(error, callbacks as Completer)
    }

    override fun stopSource() {
        (source as CallbackToFutureAdapter.Completer<Any?>).set(null)
    }

    /**
     * Under the lock, the ready deque is scanned in order. A call whose host already has 5 calls
     * in flight stays queued, and the scan stops once 64 calls are running. With 63 running and
     * two eligible calls, only the first is promoted.
     */
    fun promoteReadyCalls() {
        val calls = mutableListOf<QueuedCall>()
        synchronized(this) {
            val readyCalls = (callbacks as ArrayDeque<QueuedCall>).iterator()
            while (readyCalls.hasNext()) {
                if ((queue as ArrayDeque<*>).size >= 64) break
                val asyncCall = readyCalls.next()
                if (asyncCall.callsPerHost.get() < 5) {
                    readyCalls.remove()
                    asyncCall.callsPerHost.incrementAndGet()
                    calls.add(asyncCall)
                    (queue as ArrayDeque<QueuedCall>).add(asyncCall)
                }
            }
            synchronized(this) {
                (queue as ArrayDeque<*>).size
                (owner as ArrayDeque<*>).size
            }
        }
        for (asyncCall in calls) {
            // The executor is created once, under the lock. It has no core threads, no thread
            // limit and a 60-second idle timeout, and its SynchronousQueue hands each task
            // straight to a thread.
            val executor = synchronized(this) {
                if (source as ThreadPoolExecutor? == null) {
                    val unit = TimeUnit.SECONDS
                    val queue = SynchronousQueue<Runnable>()
                    val name = "${ClientInfo.name} Dispatcher"
                    val factory = NamedThreadFactory(name, false)
                    source = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, unit, queue, factory)
                }
                source as ThreadPoolExecutor
            }
            val call = asyncCall.call
            var executed = false
            // The call is submitted outside the lock. On rejection, the call and its callback get
            // an InterruptedIOException that wraps the cause.
            try {
                executor.execute(asyncCall)
                executed = true
            } catch (rejected: RejectedExecutionException) {
                val e = InterruptedIOException("executor rejected")
                e.initCause(rejected)
                call.failWith(e)
                asyncCall.callback.onFailure(e)
            } finally {
                // A call that was not started is finished through its client's dispatcher. This
                // undoes the counter and the running entry and triggers another promotion.
                if (!executed) call.client.dispatcher.finishCall(asyncCall)
            }
        }
    }

    fun shutdown() {
        (source as SurfaceProcessorHandle).release()
        ThreadChecker.runOnMainThread(IndexedTask(6, this))
    }

    @Throws(Exception::class)
    override fun writeAudioFrame(frame: EncodedFrame) {
        val session = queue as RecordingSession
        val recorder = owner as VideoRecorder
        // If audio is disabled, the frame is closed and an AssertionError is thrown.
        if (recorder.audioState === AudioState.DISABLED) {
            frame.close()
            throw AssertionError("Audio is not enabled but audio encoded data is being produced.")
        } else if (recorder.muxer != null) {
            // With a muxer present, the frame is written and then closed by use, even if
            // writeAudio throws.
            frame.use {
                recorder.writeAudio(frame, session)
            }
        } else {
            // Before the muxer exists, audio is cached unless recording is stopping. The muxer
            // starts once a video keyframe is pending. The frame is closed in every branch here.
            if (!recorder.stopping) {
                recorder.pendingAudio.enqueue(CopiedFrame(frame))
                if (recorder.pendingKeyframe != null) {
                    Logs.debug("Recorder", "Received audio data. Starting muxer...")
                    recorder.startMuxer(session)
                } else {
                    Logs.debug("Recorder", "Cached audio data while we wait for video keyframe before starting muxer.")
                }
            } else {
                Logs.debug("Recorder", "Drop audio data since recording is stopping.")
            }
            frame.close()
        }
    }

    suspend fun drainAndClose(): Unit {
        val observable = callbacks as CompletionSignal
        // Uses double-checked completion. The unlocked check returns quickly, and the recheck
        // under the mutex lets only one caller run awaitReady. If awaitReady throws, the signal
        // stays incomplete and a later call tries again.
        if (observable.isCompleted()) return
        val lock = source as Mutex
        lock.lock()
        try {
            if (!(callbacks as CompletionSignal).isCompleted()) {
                awaitReady()
                (callbacks as CompletionSignal).complete(Unit)
            }
        } finally {
            // Unlocking in finally frees the mutex even when awaitReady fails.
            lock.unlock(null)
        }
    }

    override fun attachListener(action: MessageAction) {
        (owner as VideoRecorder).messageAction = action
    }

    /**
     * The message is encoded with the codec in queue and sent on the channel named in callbacks. A
     * reply adapter is attached only when a listener is given.
     */
    fun sendMessage(message: Any?, listener: Listener?) {
        (source as SessionSink).send(
            callbacks as String?,
            (queue as MessageEncoder).encode(message),
            if (listener == null) null else ReplyAdapter(0, this, listener)
        )
    }

    /**
     * A non-null handler is wrapped before registration. With a task queue in owner, the
     * queue-aware registration is used. A null handler is passed through as null.
     */
    fun setHandler(handler: MessageHandler?) {
        val name = callbacks as String?
        val sink = source as SessionSink
        val taskQueue = owner as TaskQueue?
        if (taskQueue != null) {
            sink.setHandlerWithQueue(name, handler?.let { IndexedCallback(6, this, it) }, taskQueue)
            return
        }
        sink.setHandler(name, handler?.let { IndexedCallback(6, this, it) })
    }

    fun transform(transformInput: TransformInput): ConfigMap {
        val processor = source as SurfaceProcessorHandle
        // Must run on the main thread. Each call replaces queue with a new map, so the holder no
        // longer keeps the previous call's edges.
        ThreadChecker.checkMainThread()
        Logs.debug(
            "SurfaceProcessorNode",
            "[" + (owner as String?) + "] " + "SurfaceProcessorNode Transform (Processor=$processor\n" +
                    "   inputEdge = ${transformInput.input}"
        )
        transformInput.outputConfigs.forEach { Logs.debug("SurfaceProcessorNode", "   outputConfig = $it") }

        queue = ConfigMap(0)
        (transformInput.outputConfigs as List<OutputConfig>).forEach { outConfig ->
            (queue as ConfigMap)[outConfig] = outConfig.let {
                val cropRect = outConfig.cropRect
                val rotationDegrees = outConfig.rotationDegrees
                val mirroring = outConfig.mirroring
                // The buffer transform is the sensor-to-buffer matrix followed by the
                // crop-to-output mapping.
                val finalMatrix = Matrix(transformInput.input.sensorToBufferTransform).apply {
                    val rectF = RectF(cropRect)
                    postConcat(MatrixMath.mapRect(rectF, MatrixMath.toRectF(outConfig.size), rotationDegrees, mirroring))
                    // The crop size rotated by the output rotation must equal the output size. For
                    // example, a 1920x1080 crop with 90 degrees requires a 1080x1920 output.
                    Checks.checkArgument(MatrixMath.sizesMatch(MatrixMath.rotateSize(rotationDegrees, MatrixMath.sizeOf(cropRect)), outConfig.size))
                }
                val outSize = outConfig.size
                val viewportRect = Rect(0, 0, outSize.width, outSize.height)
                // The edge's rotation is the input rotation minus the output rotation, so 90 minus
                // 90 gives 0. Mirroring is set only when the input and output mirroring differ.
                // The viewport covers the whole output.
                SurfaceEdge(
                    outConfig.targets,
                    outConfig.format,
                    transformInput.input.streamSpec.toBuilder().apply { resolution = outSize }.build(),
                    finalMatrix,
                    false,
                    viewportRect,
                    transformInput.input.rotationDegrees - rotationDegrees,
                    -1,
                    transformInput.input.mirroring != mirroring
                )
            }
        }
        // The surface request is built from the input edge, using the lifecycle-owner holder in
        // callbacks.
        val relatives = transformInput.input.createSurfaceRequest(callbacks as LifecycleOwnerHolder?, true)
        // Hand the request to the processor unless it has already been released.
        if (processor.released.get()) {
            relatives.markUnused()
        } else {
            processor.execute(IndexedPairTask(14, processor, relatives), IndexedSurfaceTask(relatives, 1))
        }

        // Each output edge is linked, then given an invalidation listener that knows the input
        // edge and its own entry.
        for (entry in (queue as Map<*, *>)) {
            linkOutputEdge(transformInput.input, entry as MutableMap.MutableEntry<Any?, Any?>)
            (entry.value as SurfaceEdge).addOnInvalidatedListener(
                TaskRunnable(this, transformInput.input, entry, 22)
            )
        }
        // The input edge's invalidation callback receives the same map that is returned to the
        // caller.
        transformInput.input.invalidationCallbacks.add(IndexedAction(7, queue as ConfigMap))
        return queue as ConfigMap
    }
}
