// Stand-in for Pigeon's success reply wrapper.
package support

object Replies {
    @JvmStatic
    fun wrap(value: Any?): List<Any?> = listOf(value)
}
