// o4.a_2: a receiver that collects the items handed to it
package o4

import f1.a0_2

class a_2 {
    @JvmField
    val items = ArrayList<a0_2>()

    fun b(item: a0_2) {
        items.add(item)
    }
}
