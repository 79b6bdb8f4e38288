// Stand-in for a data store's state as read from disk.
package store

data class StoreState(val value: String?)
