// Stand-in for the coroutine scope helpers: cancel(scope) cancels the scope's job.
package jobs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

object Scopes {
    @JvmStatic
    fun cancel(scope: CoroutineScope) = scope.cancel()
}
