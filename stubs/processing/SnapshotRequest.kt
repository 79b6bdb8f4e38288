// Stand-in for a snapshot of the processor's current frame as JPEG, taken on the GL thread.
package processing

import completer.Completer
import completer.Resolver

class SnapshotRequest(
    private val processor: GlProcessor,
    private val quality: Int,
    private val rotationDegrees: Int,
) : Resolver {
    override fun startInit(completer: Completer?): Any? {
        processor.runOnGl({
            try {
                completer?.set(processor.state.snapshot(quality, rotationDegrees))
            } catch (e: RuntimeException) {
                completer?.setException(e)
            }
        }, { completer?.setException(IllegalStateException("The processor is released.")) })
        return "GlProcessor#snapshot"
    }
}
