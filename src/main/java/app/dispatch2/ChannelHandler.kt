package app.dispatch2

import android.content.Intent

import activityresult.ResultCallback
import androidx.activity.result.ActivityResult


import completion.CompletableCallback
import adapter.CompleterResolver

import camerax.ProxyInstanceFailures

import audio.AudioSource

import camerax.ArrayHolder
import camerax.DefaultProxyInstance
import camerax.ChannelApi
import camerax.ChannelError
import camerax.LongHolder
import camerax.DeinitResolver
import camerax.ObjectHolder

import collections.Lists

import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory

import com.google.common.util.concurrent.ListenableFuture

import core.CameraController
import core.ClosableHandle
import core.HandleConsumer
import core.ObservableSource
import core.StateHolder

import functions.ValueFunction

import futures.AsyncTransform
import futures.ImmediateFuture

import input.KeyListener

import io.weldaria.sdk_internal.hiddenApp.CommunicationActivity

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

import keyevent.KeyEventRecord

import app.tasks.ActionRunnable as CameraReleaseTask

import messaging.MessageHandler
import messaging.ReplyListener

import reflect.ReflectionSupport

import cameraimpl.VideoSessionConfigBuilder
import registry.ConnectionRegistry
import registry.TagBundle
import registry.Request

import app.dispatch.TaskDispatcher as CompleterRunnable

import support.Failures
import app.adapters.FutureAdapter
import support.Replies

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task


import camera.CameraExecutors

import video.CameraSession
import video.RecordingEntry
import video.ReplyChannel
import video.VideoRecorder

/**
 * Shared callback object; [type] selects which behaviour each callback method runs on [payload].
 */
@Suppress("SpellCheckingInspection")
class ChannelHandler(
    val type: Int,
    val payload: Any?
) : OnCompleteListener<Any?>,
    ObjectConstructor<Any?>, AsyncTransform,
    ValueFunction, ReplyListener, HandleConsumer,
    CompleterResolver, ConnectionRegistry,
    ComponentFactory<Any?>, ResultCallback, MessageHandler {

    // The session is not kept; this form always builds the stream-update handler.
    constructor(session: CameraSession?, binding: VideoSessionConfigBuilder?) : this(11, binding)

    /**
     * Type 9 always reports to the key listener. A null reply, or JSON that cannot be read, counts
     * as not handled.
     */
    override fun onMessage(reply: Any?) {
        when (type) {
            9 -> {
                val keyEvent = payload as KeyEventRecord
                var handled = false
                if (reply != null) try {
                    handled = (reply as org.json.JSONObject).getBoolean("handled")
                } catch (e: org.json.JSONException) {
                    android.util.Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                }
                (keyEvent.callback as KeyListener).onHandled(handled)
            }

            18 -> {
                // Type 18 only reports and logs; nothing is retried. A reply list with more than
                // one element carries code, message and stacktrace in that order. A reply that is
                // not a list means the channel could not be reached.
                val identifier = (payload as LongHolder).identifier
                if (reply is List<*>) {
                    // A list with one element or none is treated as success and produces nothing.
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        Failures.create(error)
                        android.util.Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    val error = ChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                        ""
                    )
                    Failures.create(error)
                    android.util.Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier"
                    )
                }
            }

            20 -> {
                // Types 20 to 27 and the fallback share one pattern and differ only in class name
                // and holder type. 20, 21, 22, 26 and the fallback expect an ObjectHolder; 23, 24,
                // 25 and 27 expect an ArrayHolder. The wrong holder throws ClassCastException.
                val holder = payload as ObjectHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "AspectRatioStrategy", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                        "",
                        "AspectRatioStrategy",
                        identifier
                    )
                }
            }

            21 -> {
                val holder = payload as ObjectHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "Camera", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                        "",
                        "Camera",
                        identifier
                    )
                }
            }

            22 -> {
                val holder = payload as ObjectHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "Camera2CameraControl", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                        "",
                        "Camera2CameraControl",
                        identifier
                    )
                }
            }

            23 -> {
                val holder = payload as ArrayHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "Camera2CameraInfo", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                        "",
                        "Camera2CameraInfo",
                        identifier
                    )
                }
            }

            24 -> {
                val holder = payload as ArrayHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "CameraCharacteristics", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                        "",
                        "CameraCharacteristics",
                        identifier
                    )
                }
            }

            25 -> {
                val holder = payload as ArrayHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "CameraCharacteristicsKey", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                        "",
                        "CameraCharacteristicsKey",
                        identifier
                    )
                }
            }

            26 -> {
                val holder = payload as ObjectHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "CameraControl", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                        "",
                        "CameraControl",
                        identifier
                    )
                }
            }

            27 -> {
                val holder = payload as ArrayHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "CameraInfo", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.",
                        "",
                        "CameraInfo",
                        identifier
                    )
                }
            }

            else -> {
                // Any type not listed above lands here, so an unknown type is reported under this
                // class name.
                val holder = payload as ObjectHolder
                val identifier = holder.value
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val code = reply[0] as String
                        val message = reply[1] as String
                        val stacktrace = reply[2] as String?
                        val error = ChannelError(code, message, stacktrace)
                        ProxyInstanceFailures.reportFailure(error, "CameraIntegerRange", identifier)
                    }
                } else {
                    ProxyInstanceFailures.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.",
                        "",
                        "CameraIntegerRange",
                        identifier
                    )
                }
            }
        }
    }

    override fun dispatch(result: Any?) {
        CommunicationActivity.onPluginResult(
            payload as CommunicationActivity,
            result as ActivityResult?
        )
    }

    /**
     * The transformer's result is cast to ListenableFuture; any other non-null result throws
     * ClassCastException.
     */
    override fun apply(input: Any?): ListenableFuture<*>? = (payload as (Any?) -> Any?).invoke(input) as ListenableFuture<*>?

    override fun accept(listener: ClosableHandle?) {
        (payload as VideoRecorder).handle = listener
    }

    /**
     * Type 4 calls a no-arg constructor. Any other type allocates the class without running a
     * constructor.
     */
    override fun construct(): Any? {
        when (type) {
            4 -> {
                val constructor = payload as Constructor<*>
                try {
                    return constructor.newInstance();
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        ("Failed to invoke constructor '" +
                                ReflectionSupport.describe(constructor) +
                                "' with no args"),
                        e
                    );
                } catch (e: InvocationTargetException) {
                    // The constructor's own exception, not the reflective wrapper, becomes the
                    // cause.
                    throw RuntimeException(
                        ("Failed to invoke constructor '" +
                                ReflectionSupport.describe(constructor) +
                                "' with no args"),
                        e.cause
                    );
                } catch (e: IllegalAccessException) {
                    val logger = ReflectionSupport.logger
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    );
                }
            }

            else -> {
                val clazz = payload as Class<*>
                try {
                    // Any failure while allocating is wrapped with a hint on how to make the type
                    // constructible.
                    return UnsafeAllocator.INSTANCE.newInstance(clazz);
                } catch (e: java.lang.Exception) {
                    throw RuntimeException(
                        ("Unable to create instance of " +
                                clazz +
                                ". Registering an InstanceCreator"
                                + " or a TypeAdapter for this type, or adding a no-args"
                                + " constructor may fix this problem."),
                        e
                    );
                }
            }
        }
    }

    /**
     * The same payload instance is returned on every call; nothing is built per container.
     */
    override fun create(container: ComponentContainer?): Any? = payload

    override fun release(completer: CompletableCallback): String {
        when (type) {
            // Type 11 tags the binding with the completer's hashCode and returns a label carrying
            // that same hash in hex. For a hash of 255 the label is
            // "androidx.camera.video.VideoCapture.streamUpdate[0xff]", so the tag and the label
            // can be matched up.
            11 -> {
                val binding = payload as VideoSessionConfigBuilder
                val hash: Int = completer.hashCode()
                (binding.config.tagBundle as TagBundle).tagMap.put(
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    hash
                )
                // One AtomicBoolean is shared by the entry and the cancellation runnable, so both
                // see the same cancelled state.
                val cancelled = AtomicBoolean(false)
                val entry = RecordingEntry(cancelled, completer, binding)
                val runnable = TaskRunnable(
                    cancelled,
                    binding,
                    entry,
                    7
                )
                val executor = CameraExecutors.directExecutor()
                // With a null cancellationFuture no cancellation listener is attached, but the
                // entry is still added as a callback.
                completer.cancellationFuture?.addListener(runnable, executor)
                binding.config.addCallback(entry)
                return String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }

            12 -> {
                val controller = payload as CameraController
                // The state monitor is stopped first, before rotation and camera teardown.
                controller.stateMonitor.stop()
                // Rotation state is torn down only if it was already created. The listeners are
                // cleared and rotation is reset to -1 under the holder's lock.
                if (controller.rotationState.isCreated()) {
                    val holder = controller.rotationState.value as StateHolder
                    synchronized(holder.lock) {
                        holder.orientationListener.disable()
                        holder.listeners.clear()
                        holder.rotation = -1
                    }
                }
                val cameraRepository = controller.cameraRepository
                val lock = cameraRepository.lock
                // Everything in this block runs under the repository lock. This keeps one deinit
                // future per repository: repeated calls reuse the stored one instead of building
                // another.
                val future: ListenableFuture<*> = synchronized(lock) {
                    // With no cameras the stored deinit future is returned, or an already finished
                    // null future if none exists, so the completion below still runs.
                    if (cameraRepository.cameras.isEmpty()) {
                        cameraRepository.deinitFuture
                            ?: ImmediateFuture.NULL_FUTURE
                    } else {
                        var deinitFuture = cameraRepository.deinitFuture
                        if (deinitFuture == null) {
                            deinitFuture = FutureAdapter.getFuture(
                                DeinitResolver(25, cameraRepository)
                            )
                            cameraRepository.deinitFuture = deinitFuture
                        }

                        // Cameras go into releasingCameras before any release starts, so a release
                        // listener that runs at once still finds its camera listed.
                        cameraRepository.releasingCameras.addAll(
                            cameraRepository.cameras.values
                        )
                        for (camera in cameraRepository.cameras.values) {
                            camera.release().addListener(
                                CameraReleaseTask(22, cameraRepository, camera),
                                CameraExecutors.directExecutor()
                            )
                        }
                        // The map is cleared only after the loop, so the iteration over values is
                        // not disturbed. A later call then takes the empty-map branch and gets the
                        // same deinit future back.
                        cameraRepository.cameras.clear()
                        deinitFuture
                    }
                }

                // The completer is finished on the controller's executor once deinit completes,
                // not on the thread that called release.
                future.addListener(
                    CompleterRunnable(12, controller, completer),
                    controller.executor
                )
                return "CameraX shutdownInternal"
            }

            else -> {
                // Any other type releases the audio source. The work is posted to the source's own
                // executor and the completer is passed along with it.
                val audioSource = payload as AudioSource
                audioSource.executor.execute(CompleterRunnable(18, audioSource, completer))
                return "AudioSource-release"
            }
        }
    }

    /**
     * Every Throwable is caught, so a reply is always sent. Success replies with
     * Replies.wrap(null). Failure replies with three elements: code, message, details.
     */
    override fun handleMessage(message: Any?, result: ReplyChannel) {
        when (type) {
            19 -> {
                val wrapper = payload as ChannelApi
                val args = message as List<Any?>
                // The first argument is the identifier under which the new instance is registered.
                val identifier = args[0] as Long
                val reply = try {
                    wrapper.registrar.instanceManager.add(
                        identifier,
                        DefaultProxyInstance(wrapper),
                    )
                    Replies.wrap(null)
                } catch (exception: Throwable) {
                    if (exception is ChannelError) {
                        Lists.of(exception.code, exception.errorMessage, exception.details)
                    } else {
                        Lists.of(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            ProxyInstanceFailures.concat(
                                "Cause: ", exception.cause,
                                ", Stacktrace: ", android.util.Log.getStackTraceString(exception)
                            ),
                        )
                    }
                }
                result.onMessage(reply)
            }

            else -> {
                val wrapper = payload as ChannelApi
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val minimum = args[1] as Long
                val maximum = args[2] as Long
                val reply = try {
                    // toInt keeps only the low 32 bits, so 4294967297 becomes 1.
                    // android.util.Range throws IllegalArgumentException when the upper bound is
                    // below the lower bound. That exception is caught and sent back as an error
                    // reply.
                    wrapper.registrar.instanceManager.add(identifier, android.util.Range(minimum.toInt(), maximum.toInt()))
                    Replies.wrap(null)
                } catch (exception: Throwable) {
                    if (exception is ChannelError) {
                        Lists.of(exception.code, exception.errorMessage, exception.details)
                    } else {
                        Lists.of(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            ProxyInstanceFailures.concat(
                                "Cause: ", exception.cause,
                                ", Stacktrace: ", android.util.Log.getStackTraceString(exception)
                            ),
                        )
                    }
                }
                result.onMessage(reply)
            }
        }
    }

    /**
     * pendingCount is raised under the lock before the request is handled, so the count already
     * includes this request while it is processed.
     */
    override fun onRequest(request: Request?) {
        val binding = payload as ObservableSource
        synchronized(binding.lock) { binding.pendingCount++ }
        binding.handle(request)
    }

    /**
     * Type 0 completes the held intent and type 1 resolves the pending binding with null. Any
     * other type cancels the scheduled future with false, so a run already in progress is not
     * interrupted.
     */
    override fun onComplete(task: Task<Any?>) {
        when (type) {
            0 -> WakefulIntents.complete(payload as Intent)
            1 -> (payload as PendingBinding).completion.setResult(null)
            else -> (payload as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun applyValue(value: Any?) = (payload as (Any?) -> Any?).invoke(value) as Void?
}
