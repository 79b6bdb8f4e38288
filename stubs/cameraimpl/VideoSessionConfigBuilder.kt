// Stand-in for the session config builder of a video stream: tags and capture callbacks.
package cameraimpl

import registry.TagBundle

class VideoSessionConfigBuilder : SessionConfigBuilder() {
    @JvmField val config = Config()

    inner class Config {
        @JvmField val tagBundle: Any = TagBundle()

        @Suppress("UNCHECKED_CAST")
        fun addCallback(callback: Any?) {
            (registry.listeners as ArrayList<Any?>).add(callback)
            pendingListeners.add(callback)
        }
    }
}
