// Stand-in for a settable future.
package threading

import java.util.concurrent.CompletableFuture

class FutureResult : CompletableFuture<Any?>() {
    fun set(value: Any?): Boolean = complete(value)

    fun setException(error: Exception): Boolean = completeExceptionally(error)
}
