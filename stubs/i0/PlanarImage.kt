// Stand-in for a captured image: its planes, closed after use.
package i0

open class PlanarImage(private val planes: Array<Any?>) : AutoCloseable {
    @JvmField
    var closed = false

    fun getPlanes(): Array<Any?> = planes

    override fun close() {
        closed = true
    }
}
