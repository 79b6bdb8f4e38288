// Stand-in for a selection holder: its session, manager and the keys to refresh (null = all).
package selection

class SelectionHolder(@JvmField val session: Any?, @JvmField val manager: Any, @JvmField val keys: Any?) {
    @JvmField var refreshes = 0

    fun refresh() {
        refreshes++
    }
}
