/*
 * Wraps a push message's bundle.
 */
package app.dispatch2

import android.os.Bundle
import android.os.Parcel

/** A received push message; its notification part is the "gcm.n." keys. */
class PushMessage(@JvmField val bundle: Bundle) {
    fun getNotification(): Any? {
        // Keys with either prefix count; none gives null, otherwise a map of those keys to their
        // values.
        val keys = bundle.keySet().filter { it.startsWith("gcm.n.") || it.startsWith("gcm.notification.") }
        return if (keys.isEmpty()) null else keys.associateWith { bundle.get(it) }
    }

    /**
     * google.message_id wins; message_id is read only when the first is absent.
     */
    val messageId: String? get() = bundle.getString("google.message_id") ?: bundle.getString("message_id")

    fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the bundle is written; flags are not used.
        parcel.writeBundle(bundle)
    }
}
