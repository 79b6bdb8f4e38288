// Stand-in for a selection manager: its items by key and an update per item.
package selection

class SelectionManager {
    @JvmField val lock = Any()
    @JvmField val items = LinkedHashMap<Any?, Any?>()

    fun update(item: SelectionItem) {
        item.updates++
    }
}
