// Stand-in for the typeface-compat implementation: builds a Typeface from a fetched font file.
package typefaces

import android.content.Context
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import camera.FontFileReader
import fonts.FontFetchResult

object TypefaceSupport {
    @JvmField
    val impl = Impl()

    class Impl {
        fun createFromFontInfo(context: Context, fonts: Array<FontFetchResult>, style: Int): Typeface? {
            // Only the first successful font is used; androidx's implementation adds all.
            val font = fonts.firstOrNull { it.resultCode == 0 } ?: return null
            val buffer = FontFileReader.mapFile(context, font.uri) ?: return null
            val family = FontFamily.Builder(Font.Builder(buffer).build()).build()
            return Typeface.create(Typeface.CustomFallbackBuilder(family).build(), style)
        }
    }
}
