// Stand-in for a pending capture request's future.
package futures

import java.util.concurrent.Future

class RequestHandle(private val future: Future<*>) {
    fun get(): Any? = future.get()
}
