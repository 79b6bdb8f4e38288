package app.recorder

import java.util.concurrent.Future

/**
 * A pending recorder task (also named video.PendingStop); cancelling it cancels its future.
 */
open class PendingStop {
    var cancelled = false
    var future: Future<*>? = null
}
