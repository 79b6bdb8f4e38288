// Stand-in for a request source that counts requests in flight and handles them.
package core

import registry.Request

class ObservableSource(private val handler: (Request?) -> Unit) {
    @JvmField val lock = Any()
    @JvmField var pendingCount = 0

    fun handle(request: Request?) = handler(request)
}
