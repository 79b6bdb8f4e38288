// Stand-in for the "will not provide a surface" callback of a surface request.
package capture

import camera.SurfaceRequestInfo

class IndexedSurfaceTask(private val request: SurfaceRequestInfo, private val kind: Int) : Runnable {
    override fun run() {
        request.markUnused()
    }
}
