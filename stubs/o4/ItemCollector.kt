// o4.ItemCollector: a receiver that collects the items handed to it
package o4

import f1.CollectedItem

class ItemCollector {
    @JvmField
    val items = ArrayList<CollectedItem>()

    fun add(item: CollectedItem) {
        items.add(item)
    }
}
