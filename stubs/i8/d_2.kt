// Stand-in for a component factory.
package i8

interface d_2 {
    fun create(container: b_2): Any?
}
