// Stand-in for a fetched font's info (FontsContract FontInfo-like): result code and file uri.
package fonts

import android.net.Uri

class FontFetchResult(@JvmField val resultCode: Int, @JvmField val uri: Uri)
