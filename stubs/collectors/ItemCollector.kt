// collectors.ItemCollector: a receiver that collects the items handed to it
package collectors

class ItemCollector {
    @JvmField
    val items = ArrayList<CollectedItem>()

    fun add(item: CollectedItem) {
        items.add(item)
    }
}
