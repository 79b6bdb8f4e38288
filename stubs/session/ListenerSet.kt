// Stand-in for a session config builder's capture callbacks: all entries and the active ones.
package session

open class ListenerSet {
    val config = Config()
    val activeEntries: MutableCollection<Any?> = ArrayList()

    class Config {
        val entries = ArrayList<Any?>()
    }
}
