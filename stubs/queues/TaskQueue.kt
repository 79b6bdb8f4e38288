// Stand-in for the Flutter engine's task queue: channel messages for its handlers run on its executor.
package queues

import java.util.concurrent.Executor

class TaskQueue(private val executor: Executor) {
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
