package app.tasks

/**
 * The video encoder's buffer side; the recorder releases it when its source stops streaming.
 */
open class MediaBuffer {
    var released = false
        private set

    open fun release() {
        released = true
    }
}
