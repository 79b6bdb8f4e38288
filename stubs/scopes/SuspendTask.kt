// Stand-in for a compiled suspend lambda over a task holder.
package scopes

import holders.TaskHolder

class SuspendTask(private val holder: TaskHolder, private val completion: Any?, private val kind: Int) {
    suspend fun invoke() = holder.block()
}
