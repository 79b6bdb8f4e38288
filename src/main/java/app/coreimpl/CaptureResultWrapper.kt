package app.coreimpl

/** A camera capture result: its frame number and tags. */
class CaptureResultWrapper(@JvmField val frameNumber: Long, @JvmField val tags: Map<String, Any?>)
