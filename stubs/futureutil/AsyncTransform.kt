// Stand-in for an async function: maps an input to a future.
package futureutil

import com.google.common.util.concurrent.ListenableFuture

interface AsyncTransform {
    fun apply(input: Any?): ListenableFuture<Any?>
}
