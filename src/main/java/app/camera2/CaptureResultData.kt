package app.camera2

/** The platform result of a completed capture. */
class CaptureResultData(@JvmField val frameNumber: Long)
