package app.callbacks

/** The platform report of a failed capture. */
class CaptureFailureData(@JvmField val frameNumber: Long, @JvmField val reason: Int)
