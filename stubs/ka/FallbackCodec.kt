// Stand-in for the generated channel codec: writes messages into a byte buffer and reads them back.
package ka

import messaging.MessageEncoder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer

class FallbackCodec(private val kind: Int) : MessageEncoder {
    /**
     * Uses Java serialization, unlike the plugin's standard message codec, so every message must
     * be Serializable.
     */
    override fun encode(message: Any?): ByteBuffer? {
        if (message == null) return null
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(message) }
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    override fun decode(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining())
        message.duplicate().get(bytes)
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }
}
