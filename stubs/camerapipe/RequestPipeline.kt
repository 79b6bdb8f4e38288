// Stand-in for the camera's request pipeline: it runs the repeating request with the given options at once.
package camerapipe

import cameraconfig.ConfigOption

class RequestPipeline(@JvmField val listeners: RequestListenerGroup) {
    @JvmField
    @Volatile
    var options: Map<ConfigOption<*>, Any?> = emptyMap()

    fun submit(options: Map<ConfigOption<*>, Any?>) {
        this.options = options
        listeners.onRequestCompleted(options)
    }
}
