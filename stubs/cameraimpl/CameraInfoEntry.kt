// Stand-in for a camera's info: its id and its state LiveData.
package cameraimpl

import lifecycle.LiveValue

class CameraInfoEntry(private val cameraId: String, private val stateLiveData: LiveValue?) {
    fun getCameraId() = cameraId

    fun getStateLiveData() = stateLiveData
}
