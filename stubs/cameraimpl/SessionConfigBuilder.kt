// Stand-in for a session config builder: its capture-config listeners and its session listeners.
package cameraimpl

open class SessionConfigBuilder {
    @JvmField val registry = Registry()
    @JvmField val pendingListeners: MutableCollection<Any?> = ArrayList()

    class Registry {
        @JvmField val listeners: Any = ArrayList<Any?>()
    }
}
