// Stand-in for an immediately failed future; kind is the caller's variant tag and every kind fails.
package futureutil

import androidx.concurrent.futures.ResolvableFuture
import futures.FutureResult

class FailedFuture(@JvmField val kind: Int, cause: Throwable) :
    FutureResult by (ResolvableFuture.create<Any?>().apply { setException(cause) })
