// Stand-in for an owner of a coroutine scope.
package scopes

import kotlinx.coroutines.CoroutineScope

class ScopeOwner(@JvmField val scope: CoroutineScope)
