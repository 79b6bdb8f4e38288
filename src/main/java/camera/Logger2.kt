package camera

import android.util.Log

// Logging for the camera code.
object Logger2 {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
