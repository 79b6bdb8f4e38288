// Stand-in for a registry of live registrations and handles.
package session

class ConnectionRegistry {
    val registered: MutableSet<Any> = LinkedHashSet()

    @Synchronized
    fun unregister(entry: Any) {
        registered.remove(entry)
    }
}
