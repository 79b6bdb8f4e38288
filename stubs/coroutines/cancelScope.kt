// Stand-in for the coroutine-scope cancel helper.
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

fun cancelScope(scope: CoroutineScope) = scope.cancel()
