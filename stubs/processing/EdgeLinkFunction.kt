// Stand-in for the step that turns an output edge's surface into a surface output for the processor.
package processing

import androidx.concurrent.futures.ResolvableFuture
import camera.SurfaceRequestInfo
import capture.OutputTransform
import com.google.common.util.concurrent.ListenableFuture

class EdgeLinkFunction(
    private val edge: SurfaceEdge,
    private val connection: SurfaceRequestInfo,
    private val format: Int,
    private val transform: OutputTransform,
    private val extra: Any?
) : (Any?) -> ListenableFuture<*> {
    override fun invoke(surface: Any?): ListenableFuture<*> =
        ResolvableFuture.create<SurfaceOutput>().apply { set(SurfaceOutput(surface, format, edge.streamSpec.resolution, transform)) }
}
