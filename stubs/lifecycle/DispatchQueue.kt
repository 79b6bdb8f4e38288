// Stand-in for the lifecycle dispatch queue: runs queued runnables unless paused or finished.
package lifecycle

import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

class DispatchQueue(capacity: Int = Int.MAX_VALUE) {
    @JvmField
    val queue: Queue<Runnable> = LinkedBlockingQueue(capacity)
    var paused = false
    var finished = false
    private var draining = false

    fun drainQueue() {
        if (draining) return
        draining = true
        try {
            while (!paused && !finished) {
                (queue.poll() ?: break).run()
            }
        } finally {
            draining = false
        }
    }
}
