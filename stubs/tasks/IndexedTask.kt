// Stand-in for the node's shutdown task: closes every output edge.
package tasks

import app.pipeline.PipelineHolder
import maps.ConfigMap

class IndexedTask(private val kind: Int, private val node: PipelineHolder) : Runnable {
    override fun run() {
        (node.queue as ConfigMap?)?.values?.forEach { it.close() }
    }
}
