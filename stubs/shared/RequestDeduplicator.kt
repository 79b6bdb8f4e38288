// Stand-in for the request de-duplicator: one pending request per key, guarded by this object.
package shared

import androidx.collection.ArrayMap

class RequestDeduplicator {
    @JvmField
    val pendingRequests = ArrayMap<String, Any?>()
}
