// Stand-in for the callback-to-future adapter: a future settled by the resolver's completer.
package adapter

import androidx.concurrent.futures.ResolvableFuture
import completer.Completer
import completer.Resolver
import com.google.common.util.concurrent.ListenableFuture

object FutureAdapter {
    @JvmStatic
    fun getFuture(resolver: Resolver): ListenableFuture<Any?> {
        val future = ResolvableFuture.create<Any?>()
        val completer = Completer(future)
        try {
            completer.tag = resolver.startInit(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return future
    }
}
