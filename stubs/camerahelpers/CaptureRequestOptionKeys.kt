// Stand-in for the camera-config helper that names the option of a capture-request key.
package camerahelpers

import android.hardware.camera2.CaptureRequest

object CaptureRequestOptionKeys {
    @JvmStatic
    fun createOption(key: CaptureRequest.Key<*>): Any = "camera2.captureRequest.option." + key.name
}
