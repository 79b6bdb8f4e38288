// Stand-in for the camera runtime (CameraX-like): state monitor, rotation state, camera repository and executor.
package core

import java.util.concurrent.Executor

class CameraController(@JvmField val executor: Executor, rotation: StateHolder?) {
    @JvmField val stateMonitor = StateMonitor()
    @JvmField val rotationState = RotationState(rotation)
    @JvmField val cameraRepository = CameraRepository()

    class StateMonitor {
        @JvmField var stopped = false

        fun stop() {
            stopped = true
        }
    }

    class RotationState(private val holder: StateHolder?) {
        fun isCreated() = holder != null

        val value: Any get() = holder!!
    }
}
