// Stand-in for a camera's info: its id and its state LiveData.
package cameraimpl

import androidx.lifecycle.i0_2

class CameraInfoEntry(private val cameraId: String, private val stateLiveData: i0_2?) {
    fun getCameraId() = cameraId

    fun getStateLiveData() = stateLiveData
}
