/*
 * initialize reads the camera ids from CameraManager on the calling thread; it does not post to
 * executor itself.
 */
package camera

import android.content.Context
import android.hardware.camera2.CameraManager
import java.util.concurrent.Executor

/**
 * The camera runtime being initialised: init work runs on [executor] and finds the device's cameras.
 */
class CameraRuntime(@JvmField val executor: Executor) {
    /**
     * Volatile, so threads other than the initialising one see the new list.
     */
    @JvmField
    @Volatile
    var cameraIds: List<String> = emptyList()

    fun initialize(context: Context) {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val ids = manager.cameraIdList.toList()
        // With no cameras, check throws IllegalStateException and cameraIds keeps its previous
        // value.
        check(ids.isNotEmpty()) { "No camera is available." }
        cameraIds = ids
    }
}
