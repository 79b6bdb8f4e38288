// Stand-in for the one-element success reply.
package u6

object j0_2 {
    @JvmStatic
    fun b(value: Any?): List<*> = listOf(value)
}
