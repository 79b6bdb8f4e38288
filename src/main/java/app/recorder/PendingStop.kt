/*
 * Holds one setup-video attempt: its recorder, surface request and timebase, plus completed and
 * retryCount, which RecorderCallback sets as attempts succeed or fail.
 */
package app.recorder

import java.util.concurrent.Future

/**
 * A pending recorder task (also named video.PendingStop); cancelling it cancels its future.
 */
open class PendingStop {
    var cancelled = false
    var future: Future<*>? = null

    /** The setup-video task of [recorder] for one surface request ([surfaceRequest]) and timebase ([timebase]). */
    constructor()

    constructor(recorder: VideoRecorder, surfaceRequest: Any?, timebase: Any?) {
        this.recorder = recorder
        this.surfaceRequest = surfaceRequest
        this.timebase = timebase
    }

    /**
     * The no-argument constructor leaves this unset, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recorder: VideoRecorder
    var surfaceRequest: Any? = null
    var timebase: Any? = null
    var completed = false
    var retryCount = 0
}
