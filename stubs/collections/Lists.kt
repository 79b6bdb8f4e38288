// Stand-in for a list builder.
package collections

object Lists {
    @JvmStatic
    fun of(vararg items: Any?): List<Any?> = items.toList()
}
