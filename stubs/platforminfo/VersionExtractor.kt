// Stand-in for a version extractor that reads a version from a Context.
package platforminfo

import android.content.Context

fun interface VersionExtractor {
    fun extract(context: Context): String
}
