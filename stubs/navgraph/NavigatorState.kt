// navgraph.NavigatorState: a navigator's state that takes back stack entries
package navgraph

class NavigatorState {
    @JvmField
    val entries = ArrayList<BackStackEntry>()

    fun addEntry(entry: BackStackEntry) {
        entries.add(entry)
    }
}
