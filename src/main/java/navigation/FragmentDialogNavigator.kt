/*
 * A navigator registered under the name dialog that creates DialogNavigatorDestination entries
 * bound to itself. It exposes, as public fields, an ordered set of pending tags and a lifecycle
 * observer.
 */
package navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.Navigator

// Navigator of dialog destinations; tags of dialog fragments still waiting for their observer
@Navigator.Name("dialog")
class FragmentDialogNavigator : Navigator<DialogNavigatorDestination>() {
    /**
     * LinkedHashSet keeps tags in insertion order and ignores a duplicate tag.
     */
    @JvmField
    val pendingTags: MutableSet<String> = LinkedHashSet()

    // Watches a dialog fragment until it is destroyed
    @JvmField
    val lifecycleObserver: LifecycleObserver = object : LifecycleEventObserver {
        // The observer unregisters itself on ON_DESTROY, so a destroyed fragment's lifecycle no
        // longer holds it.
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
            }
        }
    }

    override fun createDestination(): DialogNavigatorDestination = DialogNavigatorDestination(this)
}
