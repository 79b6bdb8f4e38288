// Stand-in for a session bound to a coroutine scope.
package scopes

import kotlinx.coroutines.CoroutineScope

class ScopedSession(@JvmField val scope: CoroutineScope)
