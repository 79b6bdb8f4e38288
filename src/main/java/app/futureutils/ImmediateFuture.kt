/*
 * A future that is already done when built: kind 1 fails it with error, and any other kind
 * succeeds with null and drops error; every call goes to the wrapped ResolvableFuture.
 */
package app.futureutils

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture

/** An already finished future; kind 1 holds the failure [error]. */
class ImmediateFuture private constructor(private val delegate: ResolvableFuture<Any?>) : ListenableFuture<Any?> by delegate {
    constructor(kind: Int, error: Throwable) : this(ResolvableFuture.create<Any?>().also {
        if (kind == 1) it.setException(error) else it.set(null)
    })
}
