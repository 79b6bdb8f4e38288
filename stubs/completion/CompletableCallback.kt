// Stand-in for the future adapter's completer: set or fail the future it completes.
package completion

import java.util.concurrent.CompletableFuture

open class CompletableCallback : CompletableFuture<Any?>() {
    fun set(value: Any?): Boolean = complete(value)

    fun setException(error: Throwable): Boolean = completeExceptionally(error)
}
