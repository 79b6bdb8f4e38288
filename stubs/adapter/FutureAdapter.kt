// Stand-in for the callback-to-future adapter: a future settled by the resolver's completer.
package adapter

import completer.Completer
import completer.Resolver
import futures.FutureResult
import futureutil.SettableResult

object FutureAdapter {
    @JvmStatic
    fun getFuture(resolver: Resolver): FutureResult {
        val future = SettableResult()
        val completer = Completer(future)
        try {
            completer.tag = resolver.startInit(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return future
    }
}
