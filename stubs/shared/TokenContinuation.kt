// Stand-in for the success continuation that hands on the token once the registration call succeeded.
package shared

import tasks.PendingTask
import tasks.TaskContinuation

class TokenContinuation(@JvmField val token: String, @JvmField val kind: Int) : TaskContinuation {
    override fun then(task: PendingTask?): Any? = token
}
