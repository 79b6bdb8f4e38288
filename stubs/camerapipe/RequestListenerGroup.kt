// Stand-in for the group of request listeners that hears each completed capture request.
package camerapipe

import cameraconfig.ConfigOption
import interop.RequestOptionsController
import java.util.concurrent.Executor

class RequestListenerGroup {
    @JvmField
    val listeners = LinkedHashMap<RequestOptionsController, Executor>()

    fun addListener(listener: RequestOptionsController, executor: Executor) {
        synchronized(listeners) { listeners[listener] = executor }
    }

    fun removeListener(listener: RequestOptionsController) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun onRequestCompleted(options: Map<ConfigOption<*>, Any?>) {
        val snapshot = synchronized(listeners) { LinkedHashMap(listeners) }
        for ((listener, executor) in snapshot) {
            executor.execute { listener.onRequestCompleted(options) }
        }
    }
}
