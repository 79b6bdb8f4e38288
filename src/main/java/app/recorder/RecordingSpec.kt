/*
 * maxFrameRate caps the frame rate that ProfileConfigSupplier derives from the camera profile.
 */
package app.recorder

/** What the recording asks for. */
class RecordingSpec(@JvmField val videoSpec: VideoSpec) {
    class VideoSpec(@JvmField val mimeType: String?, @JvmField val maxFrameRate: Int)
}
