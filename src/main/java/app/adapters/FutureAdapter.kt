/*
 * Bridges callback-style code to a ListenableFuture: a new CompletableCallback goes to the
 * resolver and its future is returned. The future finishes whenever the resolver completes that
 * completer.
 */
package app.adapters

import adapter.CompleterResolver
import completion.CompletableCallback
import com.google.common.util.concurrent.ListenableFuture

/** Turns a resolver into a future: the resolver gets the completer of the returned future. */
object FutureAdapter {
    @JvmStatic
    fun getFuture(resolver: CompleterResolver): ListenableFuture<*> {
        val completer = CompletableCallback()
        // release runs before the return, so a resolver that completes at once yields an already
        // finished future.
        resolver.release(completer)
        return completer.future
    }
}
