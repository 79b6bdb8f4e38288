// Stand-in for the future adapter's completer: set or fail the future it completes.
package completion

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/**
 * An unset completer here never finishes its future; androidx's Completer fails it once it is
 * garbage collected.
 */
open class CompletableCallback : CompletableFuture<Any?>(), ListenableFuture<Any?> {
    fun set(value: Any?): Boolean = complete(value)

    fun setException(error: Throwable): Boolean = completeExceptionally(error)

    fun fail(error: Throwable): Boolean = setException(error)

    /** The future this completer finishes: itself. */
    val future: CompletableCallback get() = this

    /** Finishes with null when this future is cancelled. */
    val cancellationFuture: ListenableFuture<*>? by lazy {
        CompletableCallback().also { cancelled -> whenComplete { _, _ -> if (isCancelled) cancelled.set(null) } }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        whenComplete { _, _ -> executor.execute(listener) }
    }
}
