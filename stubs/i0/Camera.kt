// Stand-in for a camera object giving its camera info.
package i0

class Camera(private val cameraInfo: Any?) {
    fun getCameraInfo(): Any? = cameraInfo
}
