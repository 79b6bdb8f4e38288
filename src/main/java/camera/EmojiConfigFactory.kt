/*
 * Looks for a system app whose content provider answers the emoji font action, and builds a Config
 * around a loader callback for it. The provider package's signing certificates go into the
 * FontRequest, so a fetch accepts fonts only from a package signed with them. The callback runs
 * later, fetching with no cancellation signal and reducing the result to a status code and a Uri.
 */
package camera

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import app.emoji.FontMetadataLoader
import fonts.FontFetchResult

/** Finds the system emoji font provider and builds the loader config for it (null when there is none). */
object EmojiConfigFactory {
    class Config(@JvmField val metadataLoader: Any?)

    @JvmStatic
    fun create(context: Context): Config? {
        val pm = context.packageManager
        val provider = pm.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .mapNotNull { it.providerInfo }
            .firstOrNull { (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 } ?: return null
        val signatures = try {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty().map { it.toByteArray() }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        val request = FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", listOf(signatures))
        return Config(FontMetadataLoader(context) { ctx ->
            val result = FontsContractCompat.fetchFonts(ctx, null, request)
            val font = result.fonts.firstOrNull()
            // A non-zero status is passed on as it is; status 0 with an empty font list becomes
            // code 1, so the caller still gets a non-zero code, and both cases carry Uri.EMPTY.
            if (result.statusCode != 0 || font == null) FontFetchResult(if (result.statusCode != 0) result.statusCode else 1, android.net.Uri.EMPTY)
            else FontFetchResult(font.resultCode, font.uri)
        })
    }
}
