// Stand-in for the types of live value the camera plugin wraps.
package ka

enum class u0_2 { CAMERA_STATE, ZOOM_STATE }
