package app.adapters

import adapter.CompleterResolver
import completion.CompletableCallback
import concurrent.PendingFuture

/** Turns a resolver into a future: the resolver gets the completer of the returned future. */
object FutureAdapter {
    @JvmStatic
    fun getFuture(resolver: CompleterResolver): PendingFuture {
        val completer = CompletableCallback()
        resolver.release(completer)
        return completer.future
    }
}
