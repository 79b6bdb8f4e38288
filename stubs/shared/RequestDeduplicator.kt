// Stand-in for the request de-duplicator: one pending request per key, guarded by this object.
package shared

import collections.CompactMap

class RequestDeduplicator {
    @JvmField
    val pendingRequests = CompactMap()
}
