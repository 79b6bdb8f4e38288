// Stand-in for an item of a selection manager.
package selection

class SelectionItem(@JvmField val key: Any?) {
    @JvmField var updates = 0
}
