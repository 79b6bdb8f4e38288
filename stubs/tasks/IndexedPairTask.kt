// Stand-in for the task that hands the input surface request to the processor.
package tasks

import camera.SurfaceRequestInfo
import processing.SurfaceProcessorHandle

class IndexedPairTask(private val kind: Int, private val processor: SurfaceProcessorHandle, private val request: SurfaceRequestInfo) : Runnable {
    override fun run() {
        processor.onInputSurface(request)
    }
}
