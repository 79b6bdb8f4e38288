/*
 * Packs three untyped arguments and an integer selector into one Runnable type, so that unrelated
 * callbacks can be posted to executors: intent handling, view transitions, font loading, HTTP
 * delivery, video encoder setup and stop, audio callback registration, push message routing, event
 * scheduling, capture result dispatch and effect renderer setup. run() casts each slot to the type
 * its branch expects, so a caller must put the arguments in the order that branch reads them, or
 * the task fails with ClassCastException when it runs. The secondary constructors fix the selector
 * for their branch. Only the transport constructor stores extra state, the callback that branch 17
 * reads.
 */
package app.dispatch2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BaseBundle
import android.os.Build
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import fragment.AnimationEffect
import fragment.TransitionOperation
import fragment.TransitionEffect
import lifecycle.LiveValueObserver
import executorcall.ExecutorCallbackCall
import app.adapters.FutureAdapter
import app.async.EncoderCreationCallback
import com.google.android.gms.tasks.TaskCompletionSource
import app.async.StreamCallback
import app.audio.AudioSource
import app.audio.BufferedAudioStream
import app.audio.RecordingCallback
import app.backendimpl.HttpEventBackend
import app.builders.VideoEncoderSettingsBuilder
import app.callbacks.CaptureFailureData
import app.camera2.CaptureResultData
import app.completers.Completer
import app.coreimpl.CaptureResultWrapper
import app.effects.SurfaceEffectProcessor
import app.effects.SurfaceOutputEntry
import app.emoji.BackgroundFontLoader
import app.emoji.FontMetadataLoader
import app.emoji.LoadCallbackAdapter
import app.emoji.MetadataLoader
import app.encoder.EncoderSession
import app.encoderconfig.DefaultConfigSupplier
import app.encoderconfig.EncoderConfigResolver
import app.executors.SerialExecutor
import com.google.common.util.concurrent.ListenableFuture
import app.futureutils.FutureUtils
import app.futureutils.ImmediateFuture
import app.http.HttpCall
import app.http.HttpCallback
import app.http.HttpResponse
import app.interop.CaptureInfoConverter
import app.jobs.ScheduleCallback
import app.messaging.RemoteMessageLiveData
import app.overlay.OverlayEffectProcessor
import app.processing.EffectRelay
import app.quirks.DeviceQuirkRegistry
import app.recorder.DeferredTask
import app.recorder.EncoderSessionState
import app.recorder.PendingStop
import app.recorder.RecorderCallback
import app.recorder.RecordingSpec
import app.recorder.SessionResolver
import app.recorder.SurfaceUpdateListener
import app.recorder.VideoRecorder
import app.resolvers.ProfileConfigSupplier
import app.surface.DynamicRangeSpec
import app.surface.FrameSurfaceRequest
import app.tasks.ActionRunnable
import app.tasks.BufferState
import app.tasks.CallbackRunnable
import app.tasks.ColorDataSpace
import app.tasks.MediaBuffer
import app.tasks.MediaSink
import app.tasks.OutputHandler
import app.tasks.ProcessingStepHolder
import app.tasks.SurfaceInput
import app.tasks.TaskError
import app.tasks.VideoEncoderSettings
import app.transport.EventScheduler
import app.transportevents.TransportEvent
import app.transportevents.TransportTarget
import camera.AppState
import camera.Checks
import camera.EmojiConfigFactory
import camera.LoadCallback
import camera.Logs
import camera.ThreadChecker
import cameraimpl.CameraCallbackDispatcher
import cameraimpl.CameraInfoEntry
import cameraimpl.VideoSessionConfigBuilder
import cameraimpl.ResultDelivery
import o0.ResultConsumer
import cameraimpl.SessionConfigBuilder
import androidx.camera.core.impl.Timebase
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.IOException
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/** Runnable whose work is selected by [taskType] and runs on the three stored arguments. */
class TaskRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val taskType: Int
) :
    Runnable {

    /**
     * Selects branch 10 whatever taskType value is passed, so the message and cause are wrapped
     * into a TaskError and reported to the handler's onEncodeError.
     */
    constructor(handler: OutputHandler, taskType: Int, message: String, cause: Throwable) :
            this(handler, message, cause, 10)

    /**
     * Stores only the dispatcher, result and payload; the converter argument is not kept, because
     * branches 18 and 19 call CaptureInfoConverter.convert statically. The taskType passed here
     * chooses between the result branch and the failure branch.
     */
    constructor(
        dispatcher: CameraCallbackDispatcher,
        converter: CaptureInfoConverter,
        result: CaptureResultWrapper,
        payload: Any?,
        taskType: Int
    ) : this(dispatcher, result, payload, taskType)

    /** Told by branch 17 whether the event was scheduled. */
    private var callback: ScheduleCallback? = null

    /**
     * The callback is kept for branch 17. The event moves into the third slot and branch 17 is
     * always selected.
     */
    constructor(
        scheduler: EventScheduler,
        target: TransportTarget,
        callback: ScheduleCallback,
        event: TransportEvent
    ) : this(scheduler, target, event, 17) {
        // Assigned after the primary constructor has run, so tasks built any other way leave
        // callback null, and branch 17 then schedules without telling anyone of the outcome.
        this.callback = callback
    }

    /**
     * Fixes branch 20, which initializes the surface processor's renderer and settles the
     * completer.
     */
    constructor(processor: SurfaceEffectProcessor, dynamicRange: DynamicRangeSpec, completer: Completer) :
            this(processor, dynamicRange, completer, 20)

    /**
     * Fixes branch 23, the overlay-processor counterpart of branch 20.
     */
    constructor(processor: OverlayEffectProcessor, dynamicRange: DynamicRangeSpec, completer: Completer) :
            this(processor, dynamicRange, completer, 23)

    /**
     * Dispatches on taskType; every branch returns after its own work, and any selector not
     * listed, including negative values, falls to the final overlay-release branch.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val handler = firstArg as IntentHandler
                val intent = secondArg as Intent
                val completion = thirdArg as TaskCompletionSource<Any?>
                try {
                    // If handleIntent throws, the exception still propagates, but the finally
                    // block first completes the task with a null result, so anyone waiting on it
                    // is never left pending.
                    handler.handleIntent(intent)
                } finally {
                    completion.setResult(null)
                }
                return
            }

            1 -> {
                val container = firstArg as ViewGroup
                val animatedView = secondArg as View
                val effect = thirdArg as AnimationEffect
                // Ends the view's transition in its container before the effect is marked
                // complete, so the operation sees the view already detached from the transition.
                container.endViewTransition(animatedView)
                effect.animationInfo.operation.completeEffect(effect)
                return
            }

            2 -> {
                val inOperation = firstArg as TransitionOperation
                val outOperation = secondArg as TransitionOperation
                val effect = thirdArg as TransitionEffect
                val inFragment = inOperation.fragment
                val outFragment = outOperation.fragment
                val isPop = effect.isPop
                // On a pop the outgoing fragment's enter-transition callback is fetched, otherwise
                // the incoming one's; the returned value is not stored.
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
                return
            }

            3 -> {
                val fontLoader = firstArg as BackgroundFontLoader
                val callback = secondArg as LoadCallback
                val executor = thirdArg as ThreadPoolExecutor
                try {
                    // A null config becomes a RuntimeException that the catch below turns into a
                    // load failure.
                    val config = EmojiConfigFactory.create(fontLoader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.metadataLoader as FontMetadataLoader
                    // Sets the loader's executor under the loader's own lock before load starts,
                    // so the load runs on the supplied pool.
                    synchronized(metadataLoader.lock) { metadataLoader.executor = executor }
                    (config.metadataLoader as MetadataLoader).load(LoadCallbackAdapter(callback, executor))
                } catch (t: Throwable) {
                    // Any failure, including a missing font provider, is reported once to the
                    // callback, and the pool is shut down because no load will use it.
                    callback.onFailed(t)
                    executor.shutdown()
                }
                return
            }

            4 -> {
                val holder = firstArg as ExecutorCallbackCall
                val callback = secondArg as HttpCallback
                val response = thirdArg as HttpResponse
                val call = holder.delegate as HttpCall
                // A response that arrives after the call's transmitter was cancelled is delivered
                // as a failure with an IOException saying "Canceled", never as onResponse.
                if (call.transmitter.isCanceled()) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
                return
            }

            5 -> {
                val holder = firstArg as ExecutorCallbackCall
                val callback = secondArg as HttpCallback
                val error = thirdArg as Throwable
                // Hands the stored error straight to the callback, with the delegate call, so
                // callers see the same call object as in branch 4.
                callback.onFailure(holder.delegate as HttpCall, error)
                return
            }

            6 -> {
                val recorderTask = firstArg as PendingStop
                val request = secondArg as FrameSurfaceRequest
                val timebase = thirdArg as Timebase
                // A request whose future is already done has been serviced and is always ignored.
                var ignored = request.completer.future.isDone
                if (!ignored) {
                    val currentSession = recorderTask.recorder.encoderSession
                    // Session state ordinals 0, 2 and 4 let the request through. Ordinals 1 and 3
                    // ignore it only when it is the very request the current session holds and no
                    // persistent recording is in progress. Any other ordinal throws.
                    when ((currentSession.state as EncoderSessionState).ordinal) {
                        0, 2, 4 -> {}
                        1, 3 -> ignored = currentSession.surfaceRequest as FrameSurfaceRequest === request &&
                                !recorderTask.recorder.isPersistentRecordingInProgress()
                        else -> throw IllegalStateException(
                            "State " + currentSession.state + " is not handled"
                        )
                    }
                }
                if (ignored) {
                    Logs.warn(
                        "Recorder",
                        "Ignore the SurfaceRequest " + request + " isServiced: " + request.completer.future.isDone
                                + " VideoEncoderSession: " + recorderTask.recorder.encoderSession
                                + " has been configured with a persistent in-progress recording."
                    )
                    return
                }
                // Builds a fresh encoder session for this request; the current session is replaced
                // only further down, once configuration has been started.
                val owner = recorderTask.recorder
                val newSession = EncoderSession(owner.encoderFactory, owner.sequentialExecutor, owner.executor)
                val spec = VideoRecorder.fetchValue(recorderTask.recorder.mediaSpec) as RecordingSpec
                val dynamicRange = request.dynamicRange
                val mimeInfo = EncoderConfigResolver.resolve(spec, recorderTask.recorder.videoCapabilities, dynamicRange)
                val videoSpec = spec.videoSpec
                val size = request.size
                val frameRateRange = request.frameRateRange
                val profile = mimeInfo.profile
                // A resolved profile selects the profile-based supplier; without one, the default
                // supplier builds settings from the mime type, timebase, spec, size, dynamic range
                // and frame rate range alone.
                var settings = (if (profile != null) {
                    ProfileConfigSupplier(mimeInfo.mimeType, timebase, videoSpec, size, profile, dynamicRange, frameRateRange)
                } else {
                    DefaultConfigSupplier(mimeInfo.mimeType, timebase, videoSpec, size, dynamicRange, frameRateRange)
                }).get() as VideoEncoderSettings
                val applyOverride = recorderTask.recorder.applyDataSpaceOverride
                // The data-space override applies only when three things hold together: the
                // settings carry ENCODER_DEFAULT, the recorder allows the override, and the device
                // quirk is registered.
                if (settings.dataSpace == ColorDataSpace.ENCODER_DEFAULT) {
                    val quirk = DeviceQuirkRegistry.quirks.get(MediaCodecDefaultDataSpaceQuirk::class.java)
                            as MediaCodecDefaultDataSpaceQuirk?
                    if (applyOverride && quirk != null) {
                        val fallback = ColorDataSpace.QUIRK_FALLBACK
                        // Copies every field of the settings, then replaces only dataSpace. For
                        // example, settings at ENCODER_DEFAULT with the quirk present come out
                        // identical except that dataSpace is QUIRK_FALLBACK.
                        val builder = VideoEncoderSettingsBuilder()
                        builder.mimeType = settings.mimeType
                        builder.profile = settings.profile
                        builder.inputTimebase = settings.inputTimebase
                        builder.resolution = settings.resolution
                        builder.colorFormat = settings.colorFormat
                        builder.dataSpace = settings.dataSpace
                        builder.captureFrameRate = settings.captureFrameRate
                        builder.encodeFrameRate = settings.encodeFrameRate
                        builder.iFrameInterval = settings.iFrameInterval
                        builder.bitrate = settings.bitrate
                        builder.dataSpace = fallback
                        settings = builder.build()
                    }
                }
                // The recorder keeps the final settings, including any override, whether or not
                // the new session accepts configuration.
                recorderTask.recorder.videoEncoderConfig = settings
                val configureFuture: ListenableFuture<*>
                // A session whose state ordinal is not 0 cannot be configured; instead of
                // throwing, its failure is carried in an already-completed future, so the recorder
                // callback below still runs.
                if ((newSession.state as EncoderSessionState).ordinal != 0) {
                    val error = IllegalStateException(
                        "configure() shouldn't be called in " + newSession.state
                    )
                    configureFuture = ImmediateFuture(1, error)
                } else {
                    // The state moves to INITIALIZING and the request is attached before the
                    // surface, release and encoder futures are created, because the resolvers and
                    // the deferred task are built around this session.
                    newSession.state = EncoderSessionState.INITIALIZING
                    newSession.surfaceRequest = request
                    Logs.debug("VideoEncoderSession", "Create VideoEncoderSession: " + newSession)
                    newSession.surfaceFuture = FutureAdapter.getFuture(SessionResolver(newSession, 0))
                    newSession.releaseFuture = FutureAdapter.getFuture(SessionResolver(newSession, 1))
                    val encoderFuture = FutureAdapter.getFuture(DeferredTask(newSession, request, settings, 0))
                    // Encoder creation reports to its own callback on the session's executor,
                    // while the recorder gets a separate wrapper future from
                    // nonCancellationPropagating.
                    FutureUtils.addCallback(encoderFuture, EncoderCreationCallback(19, newSession), newSession.executor)
                    configureFuture = FutureUtils.nonCancellationPropagating(encoderFuture)
                }
                val recorder = recorderTask.recorder
                // The new session becomes current before its callback is attached, so checks in
                // later requests compare against this session.
                recorder.encoderSession = newSession
                // The recorder callback runs on the recorder's sequential executor, which keeps
                // configuration results in order with other recorder work.
                FutureUtils.addCallback(configureFuture, RecorderCallback(2, recorderTask, newSession), recorder.sequentialExecutor)
                return
            }

            7 -> {
                val cancelled = firstArg as AtomicBoolean
                val coordinator: SessionConfigBuilder = secondArg as VideoSessionConfigBuilder
                val listener = thirdArg as SurfaceUpdateListener
                // Fails the check off the main thread, before the flag is set or any listener is
                // removed.
                Checks.checkState("Surface update cancellation should only occur on main thread.", ThreadChecker.isMainThread())
                // The flag is set before the listener is removed, so code still holding the flag
                // sees the cancellation even if an update is already in flight.
                cancelled.set(true)
                @Suppress("UNCHECKED_CAST")
                (coordinator.registry.listeners as ArrayList<Any?>).remove(listener)
                // The listener is removed from both the registry and the pending set, so it is
                // neither notified now nor added later.
                coordinator.pendingListeners.remove(listener)
                return
            }

            8 -> {
                val source = firstArg as AudioSource
                val executor = secondArg as Executor
                val callback = thirdArg as RecorderCallback
                // Ordinal 0 stores the executor and callback together; ordinals 1 and 2 throw an
                // AssertionError; any other ordinal leaves the source unchanged.
                val ordinal = source.state.ordinal
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                    }
                } else {
                    source.callbackExecutor = executor
                    source.callback = callback
                }
                return
            }

            9 -> {
                val bufferedStream = firstArg as BufferedAudioStream
                val callback = secondArg as StreamCallback
                val executor = thirdArg as SerialExecutor
                val stream = bufferedStream.stream
                // Registration fails the check on a started stream, and checkNotReleased runs
                // before anything is stored.
                Checks.checkState("AudioStream can not be started when setCallback.", !stream.started.get())
                stream.checkNotReleased()
                stream.callback = callback
                stream.callbackExecutor = executor
                // From API 29, any previous recording callback is unregistered first. Because the
                // field is not cleared, that same object is registered again with the new
                // executor; a new one is created only when none existed.
                if (Build.VERSION.SDK_INT >= 29) {
                    val previous = stream.recordingCallback
                    if (previous != null) {
                        AudioRecordCompat.unregisterAudioRecordingCallback(stream.audioRecord, previous)
                    }
                    if (stream.recordingCallback == null) {
                        stream.recordingCallback = RecordingCallback(stream)
                    }
                    AudioRecordCompat.registerAudioRecordingCallback(stream.audioRecord, executor, stream.recordingCallback)
                }
                return
            }

            10 -> {
                val handler = firstArg as OutputHandler
                handler.onEncodeError(TaskError(secondArg as String, thirdArg as Throwable))
                return
            }

            11 -> {
                val encoder = firstArg as MediaBuffer
                val returnedBuffers = secondArg as ArrayList<*>
                val onStopped = thirdArg as Runnable
                // An encoder in ERROR skips every codec call but still runs onStopped and the
                // state handling below.
                if (encoder.state !== BufferState.ERROR) {
                    if (returnedBuffers.isNotEmpty()) {
                        Logs.debug(encoder.tag, "encoded data and input buffers are returned")
                    }
                    // Surface input that is not force-stopped, on a device without the crash
                    // quirk, is stopped or flushed as the flag chooses. skipReset is then set, so
                    // the reset further down is skipped. Any other case always calls stop.
                    if (encoder.input is SurfaceInput && !encoder.forceStop &&
                        DeviceQuirkRegistry.quirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null
                    ) {
                        if (encoder.stopInsteadOfFlush) {
                            Logs.debug(encoder.tag, "mMediaCodec.stop()")
                            encoder.mediaCodec.stop()
                        } else {
                            Logs.debug(encoder.tag, "mMediaCodec.flush()")
                            encoder.mediaCodec.flush()
                        }
                        encoder.skipReset = true
                    } else {
                        Logs.debug(encoder.tag, "mMediaCodec.stop()")
                        encoder.mediaCodec.stop()
                    }
                }
                // onStopped runs before the state is read, so the branch below acts on the state
                // as it stands after that callback.
                onStopped.run()
                val state = encoder.state
                // PENDING_RELEASE releases the encoder. Any other state returns it to CONFIGURED,
                // and a pending start restarts it. For example, PENDING_START_PAUSED gives start()
                // followed by pause().
                if (state === BufferState.PENDING_RELEASE) {
                    encoder.release()
                } else {
                    if (!encoder.skipReset) {
                        encoder.reset()
                    }
                    encoder.setState(BufferState.CONFIGURED)
                    if (state === BufferState.PENDING_START || state === BufferState.PENDING_START_PAUSED) {
                        encoder.start()
                        if (state === BufferState.PENDING_START_PAUSED) {
                            encoder.pause()
                        }
                    }
                }
                return
            }

            12 -> {
                val sink = firstArg as MediaSink
                val observer = secondArg as ResultConsumer
                val executor = thirdArg as Executor
                val observerExecutors = sink.observerExecutors
                // The executor is stored per observer, so registering the same observer again
                // replaces its executor.
                observerExecutors.put(observer, executor)
                val value = sink.lastValue
                // The new observer receives the sink's last value at once on its own executor,
                // without waiting for the next change.
                executor.execute(ActionRunnable(5, observer, value))
                return
            }

            13 -> {
                val holder = firstArg as ProcessingStepHolder
                val executor = secondArg as Executor
                val handler = thirdArg as OutputHandler
                val encoder = holder.encoder
                // An encoder in ERROR gets no callback. A rejected post is logged and dropped,
                // while a null handler makes requireNonNull throw, which is not caught here.
                if (encoder.state !== BufferState.ERROR) {
                    try {
                        Objects.requireNonNull(handler)
                        executor.execute(CallbackRunnable(handler, 1))
                    } catch (e: RejectedExecutionException) {
                        Logs.error(encoder.tag, "Unable to post to the supplied executor.", e)
                    }
                }
                return
            }

            14 -> {
                val message = firstArg as PushMessage
                val context = secondArg as Context
                val pendingResult = thirdArg as BroadcastReceiver.PendingResult
                try {
                    // Only messages carrying a notification are stored; every message is still
                    // routed below.
                    if (message.getNotification() != null) {
                        MessageStore.getInstance().storeMessage(message)
                    }
                    if (AppState.isApplicationForeground(context)) {
                        // The live data instance is created lazily on first foreground use, then
                        // receives the message for observers in the running app.
                        if (RemoteMessageLiveData.instance == null) {
                            RemoteMessageLiveData.instance = RemoteMessageLiveData()
                        }
                        RemoteMessageLiveData.instance.postMessage(message)
                    } else {
                        // In the background the message is marshalled into the intent's
                        // "notification" extra and processed by the background service instead.
                        val intent = Intent(context, FlutterFirebaseMessagingBackgroundService::class.java)
                        val parcel = Parcel.obtain()
                        message.writeToParcel(parcel, 0)
                        intent.putExtra("notification", parcel.marshall())
                        val bundle: BaseBundle = message.bundle
                        // The original priority wins over the current one, and only the exact
                        // string "high" marks the work as high priority. For example, an original
                        // of "normal" with a current priority of "high" gives false.
                        var priority = bundle.getString("google.original_priority")
                        if (priority == null) {
                            priority = bundle.getString("google.priority")
                        }
                        var highPriority = false
                        if ("high" == priority) {
                            highPriority = true
                        }
                        FlutterFirebaseMessagingBackgroundService.enqueueMessageProcessing(context, intent, highPriority)
                    }
                } finally {
                    // Runs in finally, so the broadcast's pending result is finished even when
                    // storing or routing throws.
                    pendingResult.finish()
                }
                return
            }

            15 -> {
                val error = firstArg as Throwable?
                val delivery = secondArg as ResultDelivery
                val results = thirdArg as List<*>
                // A non-null error takes precedence, and the results list is then never delivered.
                if (error != null) {
                    delivery.listener.onError(error)
                } else {
                    delivery.listener.onResult(results)
                }
                return
            }

            16 -> {
                val entries = firstArg as ArrayList<*>
                val observer = secondArg as LiveValueObserver
                val cameraId = thirdArg as String
                try {
                    var found: Any? = null
                    val size = entries.size
                    var index = 0
                    // The linear scan stops at the first entry whose camera id matches; only that
                    // entry's observer is removed.
                    while (index < size) {
                        val item = entries[index]
                        index++
                        if ((item as CameraInfoEntry).getCameraId() == cameraId) {
                            found = item
                            break
                        }
                    }
                    val entry = found as CameraInfoEntry?
                    if (entry != null) {
                        val liveData = entry.getStateLiveData()
                        if (liveData != null) {
                            liveData.removeObserver(observer)
                            return
                        }
                    }
                    // A missing entry or a missing live data simply returns without effect.
                    return
                } catch (e: IllegalArgumentException) {
                    // The lookup failure is ignored.
                }
                return
            }

            17 -> {
                val scheduler = firstArg as EventScheduler
                val target = secondArg as TransportTarget
                val backendName = target.backendName
                val event = thirdArg as TransportEvent
                val logger = EventScheduler.LOGGER
                // An unregistered backend is logged and nothing is scheduled. Every other
                // exception is logged with its message. The callback is told of either failure.
                try {
                    // The backend is looked up by the target's name on every run, so a backend
                    // registered after the task was built is still found.
                    val backend = scheduler.backendRegistry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated = (backend as HttpEventBackend).decorate(event)
                        val guard = scheduler.guard
                        // The decorated event is persisted through a deferred task inside the
                        // guard's critical section, and success is reported only after that
                        // section returns.
                        val task = DeferredTask(scheduler, target, decorated, 3)
                        guard.runCriticalSection(task)
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback?.onSchedule(e)
                }
                return
            }

            18 -> {
                val dispatcher = firstArg as CameraCallbackDispatcher
                val result = secondArg as CaptureResultWrapper
                val data = thirdArg as CaptureResultData
                // The raw capture result is converted before dispatch, and the data object is
                // passed along unchanged.
                dispatcher.dispatchResult(CaptureInfoConverter.convert(result), data)
                return
            }

            19 -> {
                val dispatcher = firstArg as CameraCallbackDispatcher
                val result = secondArg as CaptureResultWrapper
                val failure = thirdArg as CaptureFailureData
                // Failure counterpart of branch 18; it uses the same conversion but calls
                // dispatchFailure.
                dispatcher.dispatchFailure(CaptureInfoConverter.convert(result), failure)
                return
            }

            20 -> {
                val processor = firstArg as SurfaceEffectProcessor
                val dynamicRange = secondArg as DynamicRangeSpec
                val completer = thirdArg as Completer
                try {
                    // Only a RuntimeException from renderer setup reaches the completer; on
                    // success the completer is set to null, so waiters see completion without a
                    // value.
                    processor.renderer.initialize(dynamicRange)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
                return
            }

            21 -> {
                val processor = firstArg as SurfaceEffectProcessor
                val whenReleased = secondArg as Runnable
                val otherwise = thirdArg as Runnable
                // Runs exactly one of the two actions, chosen by the processor's released flag at
                // the moment this task executes.
                if (processor.released) {
                    whenReleased.run()
                } else {
                    otherwise.run()
                }
                return
            }

            22 -> {
                (firstArg as EffectRelay).linkOutputEdge(secondArg as SurfaceOutputEntry, thirdArg as MutableMap.MutableEntry<Any?, Any?>)
                return
            }

            23 -> {
                val processor = firstArg as OverlayEffectProcessor
                val dynamicRange = secondArg as DynamicRangeSpec
                val completer = thirdArg as Completer
                try {
                    // Same completion contract as branch 20, for the overlay processor's renderer.
                    processor.renderer.initialize(dynamicRange)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
                return
            }

            else -> {
                // Also the fallback for any selector not handled above; it reads the overlay
                // processor's released flag, like branch 21 does for the surface processor.
                val processor = firstArg as OverlayEffectProcessor
                val whenReleased = secondArg as Runnable
                val otherwise = thirdArg as Runnable
                if (processor.released) {
                    whenReleased.run()
                } else {
                    otherwise.run()
                }
                return
            }
        }
    }
}
