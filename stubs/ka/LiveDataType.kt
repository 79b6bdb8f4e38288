// Stand-in for the types of live value the camera plugin wraps.
package ka

enum class LiveDataType { CAMERA_STATE, ZOOM_STATE }
