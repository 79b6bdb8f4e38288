// Stand-in for the callback that hands a linked output surface to the node's processor.
package edges

import android.util.Log
import app.pipeline.PipelineHolder
import processing.SurfaceEdge
import processing.SurfaceOutput
import processing.SurfaceProcessorHandle

class EdgeLinkCallback(private val node: PipelineHolder, private val edge: SurfaceEdge) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        result.onSuccess { (node.source as SurfaceProcessorHandle).onOutputSurface(it as SurfaceOutput) }
            .onFailure { Log.w("SurfaceProcessorNode", "Failed to link output edge $edge", it) }
    }
}
