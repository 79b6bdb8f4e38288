// Stand-in for a mutable tag bundle.
package registry

class Registry {
    @JvmField val tagMap: MutableMap<String, Any?> = HashMap()
}
