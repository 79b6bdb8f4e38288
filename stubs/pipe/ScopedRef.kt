// Stand-in for a scoped reference to the camera pipe's resource, closed once.
package pipe

import resources.Resource
import java.util.concurrent.atomic.AtomicReference

class ScopedRef(resource: Resource) {
    val lock = Any()
    var closed = false
    val graph = Graph(AtomicReference(resource))

    class Graph(val resourceRef: AtomicReference<Any?>)
}
