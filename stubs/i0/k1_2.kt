// Stand-in for a captured image: its planes, closed after use.
package i0

open class k1_2(private val planes: Array<Any?>) : AutoCloseable {
    @JvmField
    var closed = false

    fun e(): Array<Any?> = planes

    override fun close() {
        closed = true
    }
}
