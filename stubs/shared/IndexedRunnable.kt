// Stand-in for the output-invalidation callback: links the output edge again.
package shared

import app.pipeline.PipelineHolder
import processing.SurfaceEdge

class IndexedRunnable(
    private val node: PipelineHolder,
    private val input: SurfaceEdge,
    private val entry: MutableMap.MutableEntry<Any?, Any?>,
    private val kind: Int
) : Runnable {
    override fun run() {
        node.linkOutputEdge(input, entry)
    }
}
