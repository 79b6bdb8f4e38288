// Stand-in for the success continuation that hands on the token once the registration call it receives succeeds.
package shared

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class TokenContinuation(@JvmField val token: String, @JvmField val kind: Int) : SuccessContinuation<Any?, Any?> {
    override fun then(result: Any?): Task<Any?> {
        @Suppress("UNCHECKED_CAST")
        val call = result as Task<Any?>
        return call.onSuccessTask(Runnable::run) { Tasks.forResult<Any?>(token) }
    }
}
