// Stand-in for an already finished future (null value).
package futures

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture

object ImmediateFuture {
    @JvmField
    val NULL_FUTURE: ListenableFuture<*> = ResolvableFuture.create<Any?>().also { it.set(null) }
}
