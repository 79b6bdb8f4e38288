// Stand-in for an async transform: value in, future out.
package futures

import concurrent.PendingFuture

interface AsyncTransform {
    fun apply(p0: Any?): PendingFuture?
}
