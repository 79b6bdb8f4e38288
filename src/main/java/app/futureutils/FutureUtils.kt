/*
 * Adapts listenable futures: each helper adds one listener that calls get() once the future is
 * done and sorts the outcome into a value or a failure.
 */
package app.futureutils

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/** Future helpers. */
object FutureUtils {
    /** Calls [callback] on [executor] with the future's value or failure once it is done. */
    @JvmStatic
    fun addCallback(future: ListenableFuture<*>, callback: FutureCallback, executor: Executor) {
        future.addListener({
            try {
                callback.onSuccess(future.get())
            } catch (e: ExecutionException) {
                // get() wraps the task's own exception in ExecutionException, so the cause is
                // passed on; the wrapper itself goes only when it has no cause.
                callback.onFailure(e.cause ?: e)
            } catch (e: Throwable) {
                // Also catches cancellation: get() on a cancelled future throws
                // CancellationException, which arrives here as a failure.
                callback.onFailure(e)
            }
        }, executor)
    }

    /** A future with the same result whose cancellation does not cancel [future]. */
    @JvmStatic
    fun nonCancellationPropagating(future: ListenableFuture<*>): ListenableFuture<*> {
        // Nothing links cancelling result back to future; if result is cancelled first, the later
        // set or setException has no effect.
        val result = ResolvableFuture.create<Any?>()
        future.addListener({
            try {
                result.set(future.get())
            } catch (e: ExecutionException) {
                result.setException(e.cause ?: e)
            } catch (e: Throwable) {
                result.setException(e)
            }
        }, Runnable::run)
        return result
    }
}
