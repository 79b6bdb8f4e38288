// Stand-in for the lifecycle observer lambda that hooks a back-press callback to its host on ON_CREATE.
package lifecycle

import activity.BackPressedCallback
import activity.ComponentHost
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class BackPressedCallbackObserver(
    private val kind: Int,
    private val callback: BackPressedCallback,
    private val host: ComponentHost,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (kind == 1 && event == Lifecycle.Event.ON_CREATE) {
            callback.host = host
        }
    }
}
