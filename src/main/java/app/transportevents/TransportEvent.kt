package app.transportevents

/** An event to send through a transport backend, with its metadata. */
data class TransportEvent(val name: String, val payload: ByteArray, val metadata: Map<String, String> = emptyMap())
