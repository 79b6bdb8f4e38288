// Stand-in for the named-instance table of the app's components.
package cache

object ResourceCache {
    @JvmField
    val instances = HashMap<String, Any?>()
}
