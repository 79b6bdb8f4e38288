// Stand-in for the camera library's future helpers: chain a future into another and listen for its result.
package futures

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future

object FutureChains {
    @JvmStatic
    fun transformAsync(input: ListenableFuture<*>, function: (Any?) -> ListenableFuture<*>, executor: Executor): ListenableFuture<Any?> {
        // Cancelling output never cancels input here, unlike Guava's transformAsync, which passes
        // the cancellation on to the input.
        val output = ResolvableFuture.create<Any?>()
        input.addListener({
            try {
                @Suppress("UNCHECKED_CAST")
                output.setFuture(function(done(input)) as ListenableFuture<Any?>)
            } catch (e: Throwable) {
                output.setException(e)
            }
        }, executor)
        return output
    }

    @JvmStatic
    fun addCallback(future: ListenableFuture<*>, callback: (Result<Any?>) -> Unit, executor: Executor) {
        future.addListener({ callback(runCatching { done(future) }) }, executor)
    }

    private fun done(future: Future<*>): Any? =
        try {
            future.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
}
