package app.recorder

import java.util.concurrent.Future

/** A setup-video task of a recorder for one surface request and timebase. */
class PendingStop(@JvmField val recorder: VideoRecorder, @JvmField val sink: Any?, @JvmField val config: Any?) {
    @JvmField var completed = false
    @JvmField var retryCount = 0
    @JvmField var cancelled = false
    @JvmField var future: Future<*>? = null
}
