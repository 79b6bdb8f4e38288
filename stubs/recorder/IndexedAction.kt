// Stand-in for the processing node's input-invalidation callback: invalidates every output edge.
package recorder

import maps.ConfigMap

class IndexedAction(private val kind: Int, private val outputs: ConfigMap) : Runnable {
    override fun run() {
        outputs.values.forEach { it.invalidate() }
    }
}
