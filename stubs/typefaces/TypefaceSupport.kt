// Stand-in for the typeface-compat implementation: builds a Typeface from a fetched font file.
package typefaces

import android.content.Context
import android.graphics.Typeface
import fonts.FontFetchResult

object TypefaceSupport {
    @JvmField
    val impl = Impl()

    class Impl {
        fun createFromFontInfo(context: Context, fonts: Array<FontFetchResult>, style: Int): Typeface? {
            val font = fonts.firstOrNull { it.resultCode == 0 } ?: return null
            val path = font.uri.path ?: return null
            return Typeface.create(Typeface.createFromFile(path), style)
        }
    }
}
