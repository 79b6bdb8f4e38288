// Stand-in for a channel reply taking the reply list.
package f1

fun interface e0_2 {
    fun C(reply: List<*>)
}
