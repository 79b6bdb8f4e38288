// Stand-in for the completer that a resolver settles its future with.
package completer

import androidx.concurrent.futures.ResolvableFuture

class Completer(@JvmField val future: ResolvableFuture<Any?>) {
    /** The label the resolver returned, for debugging. */
    @JvmField
    var tag: Any? = null

    fun set(value: Any?): Boolean = future.set(value)

    fun setException(failure: Throwable): Boolean = future.setException(failure)
}
