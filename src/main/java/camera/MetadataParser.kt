/*
 * Walks the OpenType table directory of a duplicate buffer, so the caller's position and limit
 * stay as they were. Returns a slice of the first matching table.
 */
package camera

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer

/** Reads the emoji metadata table ("meta") out of an OpenType font. */
object MetadataParser {
    @JvmStatic
    fun parse(buffer: MappedByteBuffer): ByteBuffer {
        val font = buffer.duplicate()
        val tables = font.getShort(4).toInt() and 0xffff
        for (i in 0 until tables) {
            // Records follow the 12-byte header at 16 bytes each. For example, table 2 sits at
            // byte 44, its offset is at byte 52 and its length at byte 56.
            val record = 12 + i * 16
            if (font.getInt(record) == 0x6d657461) {
                val offset = font.getInt(record + 8)
                val length = font.getInt(record + 12)
                font.position(offset)
                font.limit(offset + length)
                return font.slice()
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
