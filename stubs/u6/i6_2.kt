// Stand-in for the camera-config helper that names the option of a capture-request key.
package u6

import android.hardware.camera2.CaptureRequest

object i6_2 {
    @JvmStatic
    fun a(key: CaptureRequest.Key<*>): Any = "camera2.captureRequest.option." + key.name
}
