// Stand-in for a camera repository: o0.ObserverGroup under the names a shutdown uses.
package core

import com.google.common.util.concurrent.ListenableFuture
import o0.LifecycleOwnerHolder
import o0.ObserverGroup

class CameraRepository : ObserverGroup() {
    var deinitFuture: ListenableFuture<*>?
        get() = future
        set(value) {
            future = value
        }

    val releasingCameras: MutableCollection<LifecycleOwnerHolder> get() = observers
}
