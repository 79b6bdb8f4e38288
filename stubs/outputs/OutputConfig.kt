// Stand-in for one output wanted from the processing node.
package outputs

import android.graphics.Rect
import android.util.Size

class OutputConfig(
    @JvmField val targets: Int,
    @JvmField val format: Int,
    @JvmField val cropRect: Rect,
    @JvmField val size: Size,
    @JvmField val rotationDegrees: Int,
    @JvmField val mirroring: Boolean
) {
    override fun toString() = "OutputConfig(targets=$targets, format=$format, crop=$cropRect, size=$size, rotation=$rotationDegrees, mirroring=$mirroring)"
}
