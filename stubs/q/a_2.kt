// Stand-in for a one-argument function.
package q

interface a_2 {
    fun apply_2(o: Any?): Any?
}
