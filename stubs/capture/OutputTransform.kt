// Stand-in for the camera input info handed to a surface output.
package capture

import android.graphics.Rect
import android.util.Size
import camerastate.LifecycleOwnerHolder

data class OutputTransform(
    val inputSize: Size,
    val cropRect: Rect,
    val camera: LifecycleOwnerHolder?,
    val rotationDegrees: Int,
    val mirroring: Boolean
)
