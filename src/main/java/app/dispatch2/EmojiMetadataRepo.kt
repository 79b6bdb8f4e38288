package app.dispatch2

import android.graphics.Typeface
import java.nio.ByteBuffer

/** Emoji metadata loaded from a font: its typeface and the font's metadata table. */
class EmojiMetadataRepo(@JvmField val typeface: Typeface, @JvmField val metadata: ByteBuffer)
