// Stand-in for a rotation provider: orientation listener, its listeners and the last rotation.
package core

import android.view.OrientationEventListener

class StateHolder(@JvmField val orientationListener: OrientationEventListener) {
    @JvmField val lock = Any()
    @JvmField val listeners = HashMap<Any, Any>()
    @JvmField var rotation = -1
}
