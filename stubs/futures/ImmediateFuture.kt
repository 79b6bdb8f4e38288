// Stand-in for an already finished future (null value).
package futures

import androidx.concurrent.futures.ResolvableFuture
import concurrent.PendingFuture

object ImmediateFuture {
    @JvmField
    val NULL_FUTURE: PendingFuture = ResolvableFuture.create<Any?>().also { it.set(null) }
}
