// Stand-in for the camera ID flow and the job collecting it.
package pipeline

import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

class CameraIdFlow(var collectJob: Job? = null) {
    val collecting = AtomicBoolean(collectJob != null)
}
