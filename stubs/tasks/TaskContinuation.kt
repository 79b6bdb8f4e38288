// Stand-in for a task continuation: maps a finished task to a value or to another task.
package tasks

interface TaskContinuation {
    fun then(task: PendingTask?): Any?
}
