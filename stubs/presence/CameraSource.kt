// Stand-in for the camera presence source: stop flag, state tracker, camera ID flow and lazy pipe.
package presence

import pipeline.CameraIdFlow
import pipeline.FlowHolder
import values.LazyValue
import java.util.concurrent.atomic.AtomicBoolean

class CameraSource(
    val stateTracker: FlowHolder,
    val idFlow: CameraIdFlow,
    val pipeLazy: LazyValue,
) {
    val stopped = AtomicBoolean(false)
}
