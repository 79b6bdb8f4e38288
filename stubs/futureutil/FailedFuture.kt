// Stand-in for an immediately failed future; kind is the caller's variant tag and every kind fails.
package futureutil

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture

class FailedFuture(@JvmField val kind: Int, cause: Throwable) :
    ListenableFuture<Any?> by (ResolvableFuture.create<Any?>().apply { setException(cause) })
