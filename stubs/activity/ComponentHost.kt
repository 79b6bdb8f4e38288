// Stand-in for the activity base class that owns a lifecycle.
package activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class ComponentHost : LifecycleOwner {
    override val lifecycle: Registry = Registry(this)

    class Registry(owner: LifecycleOwner) : LifecycleRegistry(owner) {
        fun a(observer: lifecycle.BackPressedCallbackObserver) = addObserver(observer)
    }
}
