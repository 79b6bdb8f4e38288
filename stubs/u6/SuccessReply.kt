// Stand-in for the one-element success reply.
package u6

object SuccessReply {
    @JvmStatic
    fun wrap(value: Any?): List<*> = listOf(value)
}
