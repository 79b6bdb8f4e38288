// Stand-in for the process lifecycle owner: counters, sent flags and its registry.
package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ProcessLifecycleOwner : LifecycleOwner {
    /** Started activities. */
    @JvmField var startedCounter = 0
    /** Resumed activities. */
    @JvmField var resumedCounter = 0
    /** Pause sent. */
    @JvmField var pauseSent = true
    /** Stop sent. */
    @JvmField var stopSent = true
    @JvmField val registry = Registry(this)

    override val lifecycle: Lifecycle get() = registry.registry

    class Registry(owner: LifecycleOwner) {
        /**
         * createUnsafe drops the main-thread check that the registry of the real owner enforces.
         */
        @JvmField
        val registry: LifecycleRegistry = LifecycleRegistry.createUnsafe(owner)

        fun handleLifecycleEvent(event: Lifecycle.Event) = registry.handleLifecycleEvent(event)
    }
}
