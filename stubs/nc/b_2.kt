// nc.b_2: immutable list helpers
package nc

import java.util.Collections

object b_2 {
    @JvmStatic
    fun <T> k(element: T): List<T> = Collections.singletonList(element)

    @JvmStatic
    fun <T> v(list: List<T>): List<T> = Collections.unmodifiableList(ArrayList(list))
}
