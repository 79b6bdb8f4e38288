// Stand-in for a capture-processing step run on request.
package capture

class CaptureProcessor(private val step: Runnable) {
    fun execute() = step.run()
}
