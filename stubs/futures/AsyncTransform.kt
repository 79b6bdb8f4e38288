// Stand-in for an async transform: value in, future out.
package futures

import com.google.common.util.concurrent.ListenableFuture

interface AsyncTransform {
    fun apply(input: Any?): ListenableFuture<*>?
}
