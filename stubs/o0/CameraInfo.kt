// Stand-in for camera info: camera-state and zoom-state live values.
package o0

interface CameraInfo {
    fun getCameraState(): Any?

    fun getZoomState(): Any?
}
