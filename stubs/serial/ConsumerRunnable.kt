// Stand-in for a serial executor: runs one task at a time on its executor; finish() starts the next.
package serial

import app.dispatch.TaskDispatcher
import java.util.ArrayDeque
import java.util.concurrent.Executor

class ConsumerRunnable(private val executor: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        queue.offer(command)
        if (active == null) finish()
    }

    @Synchronized
    fun finish() {
        active = queue.poll()
        active?.let { executor.execute(TaskDispatcher(23, this, it)) }
    }
}
