// Stand-in for a future's completer (CallbackToFutureAdapter-style): set/complete give the value, setException/fail the error.
package completion

import androidx.concurrent.futures.ResolvableFuture
import concurrent.PendingFuture

open class CompletableCallback {
    /** The future this completer finishes. */
    @JvmField
    val future: ResolvableFuture<Any?> = ResolvableFuture.create()

    /** Finishes with null when [future] is cancelled. */
    @JvmField
    val cancellationFuture: PendingFuture? = ResolvableFuture.create<Any?>().also { cancelled ->
        future.addListener({ if (future.isCancelled) cancelled.set(null) }, Runnable::run)
    }

    fun set(value: Any?): Boolean = future.set(value)

    fun setException(error: Throwable): Boolean = future.setException(error)

    fun complete(value: Any?): Boolean = set(value)

    fun fail(error: Throwable): Boolean = setException(error)
}
