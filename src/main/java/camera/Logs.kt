/*
 * Static wrappers over android.util.Log. @JvmOverloads gives Java callers a two-argument error
 * with a null cause, while the WithCause variants require a cause.
 */
package camera

import android.util.Log

/**
 * Logging for the camera and recorder code.
 */
object Logs {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, cause: Throwable? = null) {
        Log.e(tag, message, cause)
    }

    @JvmStatic
    fun warnWithCause(tag: String, message: String, cause: Throwable) {
        Log.w(tag, message, cause)
    }

    @JvmStatic
    fun errorWithCause(tag: String, message: String, cause: Throwable) {
        Log.e(tag, message, cause)
    }
}
