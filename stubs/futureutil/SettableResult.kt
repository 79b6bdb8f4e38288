// Stand-in for a settable listenable future, backed by CompletableFuture.
package futureutil

import futures.FutureResult
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

open class SettableResult : FutureResult {
    private val inner = CompletableFuture<Any?>()

    fun set(value: Any?): Boolean = inner.complete(value)

    fun setException(failure: Throwable): Boolean = inner.completeExceptionally(failure)

    override fun addListener(listener: Runnable, executor: Executor) {
        inner.whenComplete { _, _ -> executor.execute(listener) }
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = inner.cancel(mayInterruptIfRunning)

    override fun isCancelled(): Boolean = inner.isCancelled

    override fun isDone(): Boolean = inner.isDone

    override fun get(): Any? = inner.get()

    override fun get(timeout: Long, unit: TimeUnit): Any? = inner.get(timeout, unit)
}
