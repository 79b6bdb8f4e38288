// Stand-in for future helpers: a view of a future that a caller's cancel doesn't reach.
package futureutil

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

object FutureChains {
    @JvmStatic
    fun nonCancelling(future: ListenableFuture<Any?>): ListenableFuture<Any?> {
        if (future.isDone) return future
        val out = ResolvableFuture.create<Any?>()
        future.addListener({
            try {
                out.set(future.get())
            } catch (e: ExecutionException) {
                out.setException(e.cause ?: e)
            } catch (e: CancellationException) {
                out.cancel(false)
            }
        }, Runnable::run)
        return out
    }
}
