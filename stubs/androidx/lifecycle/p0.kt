// Stand-in for the process lifecycle owner (obfuscated androidx.lifecycle name): counters, sent flags and its registry.
package androidx.lifecycle

class p0 : LifecycleOwner {
    /** Started activities. */
    @JvmField var j = 0
    /** Resumed activities. */
    @JvmField var k = 0
    /** Pause sent. */
    @JvmField var l = true
    /** Stop sent. */
    @JvmField var m = true
    @JvmField val o = Registry(this)

    override val lifecycle: Lifecycle get() = o.registry

    class Registry(owner: LifecycleOwner) {
        @JvmField
        val registry: LifecycleRegistry = LifecycleRegistry.createUnsafe(owner)

        fun e(event: Lifecycle.Event) = registry.handleLifecycleEvent(event)
    }
}
