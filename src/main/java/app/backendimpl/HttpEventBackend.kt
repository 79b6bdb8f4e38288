/*
 * Adds device metadata to a transport event: the SDK level as a string and the model name.
 */
package app.backendimpl

import android.os.Build
import app.transportevents.TransportEvent

/** A transport backend that sends over HTTP; decorate() adds the device metadata it sends along. */
class HttpEventBackend {
    /**
     * Map plus lets the added entries win over existing keys; a null Build.MODEL is sent as an
     * empty string.
     */
    fun decorate(event: TransportEvent): Any = event.copy(
        metadata = event.metadata + mapOf("sdk-version" to Build.VERSION.SDK_INT.toString(), "model" to (Build.MODEL ?: ""))
    )
}
