package app.transportevents

/** Where an event goes: the backend's name. */
data class TransportTarget(@JvmField val backendName: String)
