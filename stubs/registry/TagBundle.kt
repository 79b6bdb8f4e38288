// Stand-in for a mutable tag bundle.
package registry

class TagBundle {
    @JvmField val tagMap: MutableMap<String, Any?> = HashMap()
}
