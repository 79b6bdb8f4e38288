// Stand-in for a take-picture request waiting on the session; it records the config it was sent with.
package i0

import o0.RequestContext

class PendingRequest {
    @JvmField
    var config: RequestContext? = null
    @JvmField
    var attempts = 0
}
