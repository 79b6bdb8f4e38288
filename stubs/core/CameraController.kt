// Stand-in for the camera runtime: its camera source, callback executor and handler thread.
package core

import android.os.HandlerThread
import presence.CameraSource
import java.util.concurrent.Executor

open class CameraController(
    val cameraSource: CameraSource,
    val executor: Executor,
    val handlerThread: HandlerThread?,
) {
    val stateMonitor = StateMonitor()
    var rotationHolder: StateHolder? = null
    val rotationState = RotationState()
    val cameraRepository = CameraRepository()

    class StateMonitor {
        var stopped = false

        fun stop() {
            stopped = true
        }
    }

    inner class RotationState {
        fun isCreated() = rotationHolder != null

        val value: Any get() = rotationHolder!!
    }
}
