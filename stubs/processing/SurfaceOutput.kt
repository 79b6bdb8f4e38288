// Stand-in for a surface handed to the processor to draw into, with its format, size and transform.
package processing

import android.util.Size
import capture.OutputTransform

data class SurfaceOutput(val surface: Any?, val format: Int, val size: Size, val transform: OutputTransform)
