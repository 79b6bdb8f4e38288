// Stand-in for an encoded media frame: its bytes, closed after use.
package encoder

open class EncodedFrame(@JvmField val data: ByteArray) : AutoCloseable {
    @JvmField
    var closed = false

    override fun close() {
        closed = true
    }
}
