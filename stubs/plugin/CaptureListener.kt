// Stand-in for the camera plugin's capture listener: reports errors through the plugin's dispatcher.
package plugin

import android.os.Handler
import android.os.Looper

class CaptureListener(@JvmField val plugin: Plugin, private val errors: (String) -> Unit) {
    class Plugin(@JvmField val dispatcher: Dispatcher = Dispatcher { Handler(Looper.getMainLooper()).post(it) })

    fun interface Dispatcher {
        fun dispatch(message: IndexedMessage)
    }

    fun onError(message: String) {
        errors(message)
    }
}
