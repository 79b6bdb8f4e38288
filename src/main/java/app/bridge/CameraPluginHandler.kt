/*
 * Adapts one class to several unrelated callback interfaces, with the integer variant choosing
 * what each callback does. extract reports either a device form factor or the app's installer
 * name. create hands out shared Firebase executors, which it reads from private ExecutorsRegistrar
 * fields by reflection. onMessage answers camera and URL-registration messages, and every reply is
 * a positional list. The companion holds stateless helpers that read one side of an Insets value,
 * cast an object to a platform type, or read a private Firebase member. Instances share no mutable
 * state, so calls need no particular order.
 */
package app.bridge

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Insets
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.util.Log
import android.view.SurfaceControl
import android.window.OnBackInvokedDispatcher
import b0.d0_2
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.components.Lazy
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.platforminfo.LibraryVersionComponent
import pigeon.PigeonReply
import i0.c1_2
import i0.PlanarImage
import java.util.Arrays
import java.util.concurrent.ScheduledExecutorService
import java.util.function.Function
import ka.LiveDataWrapper
import ka.LiveDataType
import ka.PluginError
import o0.CameraInfo
import camerahelpers.CaptureRequestOptionKeys
import camerahelpers.SuccessReply
import wa.f_2

// The variant selects which of the bundled behaviours an instance provides.
class CameraPluginHandler(@JvmField val variant: Int) :
    LibraryVersionComponent.VersionExtractor<Context>,
    Function<Any?, Any?>,
    ComponentRegistrarProcessor,
    io.flutter.view.i_2,
    components.Factory,
    fa.PigeonMessageHandler {

    /**
     * The extra value is not stored; only the variant is kept.
     */
    constructor(variant: Int, value: Any?) : this(variant)

    /**
     * This always builds variant 2, and neither argument is kept.
     */
    constructor(source: d0_2, target: f_2) : this(2)

    companion object {
        @JvmStatic
        fun insetsLeft(insets: Insets): Int {
            return insets.left
        }

        @JvmStatic
        fun asContrastChangeListener(o: Any?): UiModeManager.ContrastChangeListener? {
            // A null argument comes back as null, while a non-null object of another type throws
            // ClassCastException; the two casts below follow the same rule.
            return o as UiModeManager.ContrastChangeListener?
        }

        @JvmStatic
        fun asSurfaceTransaction(o: Any?): SurfaceControl.Transaction? {
            return o as SurfaceControl.Transaction?
        }

        @JvmStatic
        fun asOnBackInvokedDispatcher(o: Any?): OnBackInvokedDispatcher? {
            return o as OnBackInvokedDispatcher?
        }

        @JvmStatic
        fun socModel(): String {
            // Build.SOC_MODEL exists only from API 31, so callers on older releases must not reach
            // this.
            return Build.SOC_MODEL
        }

        // FirebaseCommonRegistrar's own value cleaner and ExecutorsRegistrar's shared executors are not public.
        private fun safeValue(value: String): String =
            FirebaseCommonRegistrar::class.java.getDeclaredMethod("safeValue", String::class.java)
                .apply { isAccessible = true }.invoke(null, value) as String

        // The static field is read with a null receiver, and a name not declared on
        // ExecutorsRegistrar throws NoSuchFieldException. The Lazy comes back unresolved, and the
        // executor is only produced when the caller invokes get().
        private fun registrarExecutor(name: String): Lazy<*> =
            ExecutorsRegistrar::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as Lazy<*>

        @JvmStatic
        fun insetsTop(insets: Insets): Int {
            return insets.top
        }

        @JvmStatic
        fun insetsRight(insets: Insets): Int {
            return insets.right
        }

        @JvmStatic
        fun insetsBottom(insets: Insets): Int {
            return insets.bottom
        }
    }

    override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> {
        // The registrar's components pass through unchanged, without filtering or reordering.
        return registrar.getComponents()
    }

    /**
     * Variant 0 reports the form factor, and every other variant reports the installer package
     * name.
     */
    override fun extract(context: Context): String {
        return when (variant) {
            0 -> {
                val pm: PackageManager = context.getPackageManager()
                // Checks run in a fixed order and the first match wins, so a device reporting both
                // television and watch features yields "tv"; a device with none of the four
                // features yields an empty string.
                if (pm.hasSystemFeature("android.hardware.type.television")) {
                    "tv"
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
                    "watch"
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
                    "auto"
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_EMBEDDED)) {
                    "embedded"
                } else {
                    ""
                }
            }
            else -> {
                // This is null when no installer is recorded for this package.
                val installerPackageName =
                    context.getPackageManager().getInstallerPackageName(context.getPackageName())
                // A null installer name becomes an empty string instead of being passed to
                // safeValue.
                if (installerPackageName != null) {
                    // The reflective call passes a null receiver, so safeValue must be static, and
                    // its result is cast straight to String.
                    safeValue(installerPackageName)
                } else {
                    ""
                }
            }
        }
    }

    override fun create(container: components.Container): Any? {
        // Variants 18, 19 and 20 each return a different ScheduledExecutorService from
        // ExecutorsRegistrar. Any other variant returns UiExecutor.INSTANCE.
        return when (variant) {
            // get() resolves the Lazy, and a value that is not a ScheduledExecutorService fails
            // this cast.
            18 -> registrarExecutor("BG_EXECUTOR").get() as ScheduledExecutorService
            19 -> registrarExecutor("BLOCKING_EXECUTOR").get() as ScheduledExecutorService
            20 -> registrarExecutor("LITE_EXECUTOR").get() as ScheduledExecutorService
            else -> {
                registrarExecutor("BG_EXECUTOR")
                // Every call returns the same shared instance.
                UiExecutor.INSTANCE
            }
        }
    }

    override fun apply(o: Any?): Any? {
        // A null argument or any List yields null, and another type fails this cast.
        val list = o as List<*>?
        c1_2.C
        return null
    }

    /**
     * Variants 23 to 28 each serve one camera call, and any other variant registers URLs. Each
     * message is read and cast before its try block, so a short list or a wrong element type
     * throws out of onMessage and result.reply is never called.
     */
    override fun onMessage(message: Any?, result: PigeonReply) {
        // Every branch replies through result.reply with a list. On success it holds whatever SuccessReply.wrap
        // wraps. On failure it holds three elements: code, errorMessage and details for a PluginError, otherwise the class
        // simple name, the toString text, and the cause with its stack trace. Throwable is caught,
        // so no failure inside a try escapes.
        when (variant) {
            23 -> {
                // Element 0 must be an i0.Camera.
                val camera = ((message as List<Any?>)[0]) as i0.Camera
                val list: List<*> = try {
                    SuccessReply.wrap(camera.getCameraInfo())
                } catch (e: Throwable) {
                    if (e is PluginError) {
                        // A PluginError keeps its own code, message and details, so the receiver
                        // sees the values it was built with.
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        // For example, IllegalStateException("closed") with no cause yields
                        // ["IllegalStateException", "java.lang.IllegalStateException: closed",
                        // "Cause: null, Stacktrace: ..."], because a null cause concatenates as
                        // the text "null".
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                // Exactly one reply is sent per message, whether the call succeeded or failed.
                result.reply(list)
            }
            24 -> {
                val info = ((message as List<Any?>)[0]) as CameraInfo
                val list: List<*> = try {
                    val cameraState = info.getCameraState()
                    // The type tag tells the receiver this wraps camera state, not the zoom state
                    // that variant 25 sends in the same wrapper.
                    SuccessReply.wrap(LiveDataWrapper(cameraState, LiveDataType.CAMERA_STATE))
                } catch (e: Throwable) {
                    if (e is PluginError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                result.reply(list)
            }
            25 -> {
                val info = ((message as List<Any?>)[0]) as CameraInfo
                val list: List<*> = try {
                    val zoomState = info.getZoomState()
                    // Zoom state uses the same wrapper with a different tag.
                    SuccessReply.wrap(LiveDataWrapper(zoomState, LiveDataType.ZOOM_STATE))
                } catch (e: Throwable) {
                    if (e is PluginError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                result.reply(list)
            }
            26 -> {
                val list = message as List<Any?>
                // Element order is fixed: the options object comes first and the camera2 key
                // second.
                val captureRequestOptions = list[0] as captureoptions.CaptureRequestOptions
                val key = list[1] as CaptureRequest.Key<*>
                val reply: List<*> = try {
                    // The camera2 key is converted into the option form that the config lookup
                    // expects.
                    val option = CaptureRequestOptionKeys.createOption(key)
                    // With a default of null, an option that is not set comes back as a successful
                    // null payload rather than an error.
                    SuccessReply.wrap(captureRequestOptions.config.retrieveOption(option, null))
                } catch (e: Throwable) {
                    if (e is PluginError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                result.reply(reply)
            }
            27 -> {
                // Element 0 must be a PlanarImage.
                val capturedImage = (message as List<Any?>)[0] as PlanarImage
                val list: List<*> = try {
                    // The array returned by getPlanes() is spread into a List before wrapping.
                    SuccessReply.wrap(Arrays.asList(*capturedImage.getPlanes()))
                } catch (e: Throwable) {
                    if (e is PluginError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                result.reply(list)
            }
            28 -> {
                // Typing the image as AutoCloseable makes the call below the AutoCloseable close.
                val capturedImage: AutoCloseable = ((message as List<Any?>)[0]) as PlanarImage
                val list: List<*> = try {
                    // Closing happens inside the try, so a failure in close becomes an error reply
                    // instead of escaping.
                    capturedImage.close()
                    // A successful close replies with a null payload.
                    SuccessReply.wrap(null)
                } catch (e: Throwable) {
                    if (e is PluginError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                result.reply(list)
            }
            else -> {
                val list = message as List<Any?>
                // family and id must arrive as Long, so a boxed Int in these positions fails the
                // cast before the try.
                val family = list[0] as Long
                val id = list[1] as Long
                val familyUrls = list[2] as List<*>
                val reply: List<*> = try {
                    // Whatever the registry returns for this family, id and URL list becomes the
                    // success payload.
                    SuccessReply.wrap(urls.UrlRegistry.register(family, id, familyUrls))
                } catch (e: Throwable) {
                    if (e is PluginError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                result.reply(reply)
            }
        }
    }
}
