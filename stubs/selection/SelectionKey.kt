// Stand-in for a selection key.
package selection

data class SelectionKey(val id: Any?)
