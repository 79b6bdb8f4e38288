// Stand-in for the states of the recorder's video source.
package video

enum class VideoSourceState { INACTIVE, ACTIVE_STREAMING, ACTIVE_NON_STREAMING }
