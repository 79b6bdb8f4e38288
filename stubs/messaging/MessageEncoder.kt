// Stand-in for a message channel's codec.
package messaging

import java.nio.ByteBuffer

interface MessageEncoder {
    fun encode(message: Any?): ByteBuffer?

    fun decode(message: ByteBuffer?): Any?
}
