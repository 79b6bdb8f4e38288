package io.weldaria.sdk

import android.util.Patterns
import android.webkit.URLUtil

/**
 * An http(s) URL that DownloadManager can fetch; "" is not.
 */
fun String.isValidUrl(): Boolean = URLUtil.isNetworkUrl(this) && Patterns.WEB_URL.matcher(this).matches()
