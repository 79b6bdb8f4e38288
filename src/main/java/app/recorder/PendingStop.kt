package app.recorder

import java.util.concurrent.Future

/**
 * A pending recorder task (also named video.PendingStop); cancelling it cancels its future.
 */
open class PendingStop {
    var cancelled = false
    var future: Future<*>? = null

    /** The setup-video task of [recorder] for one surface request ([sink]) and timebase ([config]). */
    constructor()

    constructor(recorder: VideoRecorder, sink: Any?, config: Any?) {
        this.recorder = recorder
        this.sink = sink
        this.config = config
    }

    lateinit var recorder: VideoRecorder
    var sink: Any? = null
    var config: Any? = null
    var completed = false
    var retryCount = 0
}
