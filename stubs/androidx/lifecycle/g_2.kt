// Stand-in for the lifecycle dispatch queue: runs queued runnables unless paused or finished.
package androidx.lifecycle

import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

class g_2(capacity: Int = Int.MAX_VALUE) {
    @JvmField
    val d: Queue<Runnable> = LinkedBlockingQueue(capacity)
    var paused = false
    var finished = false
    private var draining = false

    fun a() {
        if (draining) return
        draining = true
        try {
            while (!paused && !finished) {
                (d.poll() ?: break).run()
            }
        } finally {
            draining = false
        }
    }
}
