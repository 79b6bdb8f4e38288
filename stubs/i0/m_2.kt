// Stand-in for a camera object giving its camera info.
package i0

class m_2(private val info: Any?) {
    fun b(): Any? = info
}
