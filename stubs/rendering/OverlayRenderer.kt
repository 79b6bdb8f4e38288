// Stand-in for a second GL processor (an overlay renderer) with its own GL thread.
package rendering

import processing.GlProcessor

class OverlayRenderer {
    private val processor = GlProcessor()
    @JvmField
    val state = processor.state

    fun runOnGl(task: Runnable, onFailure: Runnable) = processor.runOnGl(task, onFailure)

    fun release() = processor.release()
}
