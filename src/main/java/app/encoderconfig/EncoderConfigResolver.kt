/*
 * Picks the encoder mime type and, when the camera offers one for the requested dynamic range, its
 * profile.
 */
package app.encoderconfig

import app.recorder.RecordingSpec
import app.surface.DynamicRangeSpec

/** Picks the encoder mime type and, when the camera offers one for the dynamic range, its profile. */
object EncoderConfigResolver {
    class MimeInfo(@JvmField val mimeType: String, @JvmField val profile: Profile?)

    /** An encoder profile offered by the camera. */
    class Profile(@JvmField val mimeType: String, @JvmField val bitrate: Int, @JvmField val frameRate: Int, @JvmField val codecProfile: Int)

    @JvmStatic
    fun resolve(spec: RecordingSpec, capabilities: Map<DynamicRangeSpec, Profile>, dynamicRange: DynamicRangeSpec): MimeInfo {
        val profile = capabilities[dynamicRange]
        /**
         * The camera's profile is used when the spec names no mime type or names the profile's
         * own.
         */
        if (profile != null && (spec.videoSpec.mimeType == null || spec.videoSpec.mimeType == profile.mimeType)) {
            return MimeInfo(profile.mimeType, profile)
        }
        /**
         * Otherwise the spec's mime type is used, or video/avc if it has none, and no profile.
         */
        return MimeInfo(spec.videoSpec.mimeType ?: "video/avc", null)
    }
}
