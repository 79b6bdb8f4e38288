/*
 * Looks up and releases named entries in ResourceCache.instances. Every read and removal locks on
 * that map.
 */
package app.bridge

import cache.ResourceCache

/**
 * Looks up named entries of [ResourceCache.instances] so they can be released by name.
 */
object ValueRegistry {

    /**
     * Throws IllegalStateException when no entry has this name.
     */
    @JvmStatic
    fun lookup(name: String): Entry? = synchronized(ResourceCache.instances) {
        // Only an absent key throws; a key stored with a null value passes this check and returns
        // null.
        if (!ResourceCache.instances.containsKey(name)) {
            throw IllegalStateException("No entry named '$name' exists.")
        }
        // The cast throws ClassCastException if the stored value is not an Entry.
        ResourceCache.instances[name] as Entry?
    }

    /**
     * A named entry; release() takes it out of the cache.
     */
    class Entry(val name: String) {
        var released = false
            private set

        fun release() {
            synchronized(ResourceCache.instances) {
                // Removal is by name, so whatever is stored under the name goes; released becomes
                // true even if nothing was there.
                ResourceCache.instances.remove(name)
                released = true
            }
        }
    }
}
