// Stand-in for an edge of the camera's surface graph: a stream with its transform and the surface linked to it.
package processing

import android.graphics.Matrix
import android.graphics.Rect
import camera.Checks
import camera.SurfaceRequestInfo
import camerastate.LifecycleOwnerHolder

class SurfaceEdge(
    @JvmField val targets: Int,
    @JvmField val format: Int,
    @JvmField val streamSpec: StreamSpec,
    @JvmField val sensorToBufferTransform: Matrix,
    @JvmField val hasCameraTransform: Boolean,
    @JvmField val cropRect: Rect,
    @JvmField val rotationDegrees: Int,
    @JvmField val targetRotation: Int,
    @JvmField val mirroring: Boolean
) {
    @JvmField var consumerLinked = false
    @JvmField var closed = false
    @JvmField var connection = SurfaceRequestInfo()
    @JvmField val invalidationCallbacks: MutableCollection<Runnable> = ArrayList()

    fun checkNotClosed() {
        Checks.checkState("Edge is already closed.", !closed)
    }

    fun addOnInvalidatedListener(listener: Runnable) {
        invalidationCallbacks.add(listener)
    }

    fun createSurfaceRequest(camera: LifecycleOwnerHolder?, primary: Boolean): SurfaceRequestInfo {
        checkNotClosed()
        connection.camera = camera
        return connection
    }

    // A fresh connection replaces the old one, then the listeners link it again.
    fun invalidate() {
        checkNotClosed()
        connection.markUnused()
        connection = SurfaceRequestInfo()
        consumerLinked = false
        invalidationCallbacks.toList().forEach { it.run() }
    }

    fun close() {
        closed = true
        connection.markUnused()
    }
}
