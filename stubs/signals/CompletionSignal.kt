// Stand-in for a one-shot completion signal.
package signals

import kotlinx.coroutines.CompletableDeferred

class CompletionSignal {
    private val deferred = CompletableDeferred<Unit>()

    fun isCompleted() = deferred.isCompleted

    fun complete(value: Unit) = deferred.complete(value)
}
