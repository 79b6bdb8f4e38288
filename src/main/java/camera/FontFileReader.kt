/*
 * Maps a whole font file read-only, opening file URIs by path and other schemes through the
 * ContentResolver; any IOException gives null.
 */
package camera

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/** Maps a font file into memory. */
object FontFileReader {
    @JvmStatic
    fun mapFile(context: Context, uri: Uri): MappedByteBuffer? = try {
        val descriptor = if (uri.scheme == "file") null else context.contentResolver.openFileDescriptor(uri, "r")
        descriptor.use {
            val stream = if (it != null) FileInputStream(it.fileDescriptor) else FileInputStream(uri.path)
            // The mapping stays valid after use closes the stream and its channel.
            stream.use { input -> input.channel.map(FileChannel.MapMode.READ_ONLY, 0, input.channel.size()) }
        }
    } catch (e: java.io.IOException) {
        null
    }
}
