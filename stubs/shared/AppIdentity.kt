// Stand-in for the app identity helper: a stable hash of the app's name.
package shared

import appcore.AppHandle
import java.security.MessageDigest
import java.util.Base64

object AppIdentity {
    @JvmStatic
    fun hashedName(app: AppHandle): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(app.name.toByteArray(Charsets.UTF_8))
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
    }
}
