// Stand-in for a worker that runs its held task.
package workers

class TaskHolderRunnable(private val task: Runnable) {
    fun runTask() = task.run()
}
