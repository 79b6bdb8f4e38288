package app.recorder

/**
 * A capture callback that waits for a stream update (also named video.RecordingEntry).
 */
open class SurfaceUpdateListener
