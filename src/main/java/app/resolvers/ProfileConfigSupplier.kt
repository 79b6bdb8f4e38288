/*
 * Derives encoder settings for surface input from a camera profile, fitting its frame rate to the
 * request and scaling its bitrate to match.
 */
package app.resolvers

import android.media.MediaCodecInfo
import android.util.Range
import android.util.Size
import androidx.camera.core.impl.Timebase
import app.encoderconfig.EncoderConfigResolver
import app.recorder.RecordingSpec
import app.surface.DynamicRangeSpec
import app.tasks.ColorDataSpace
import app.tasks.VideoEncoderSettings
import java.util.function.Supplier

/** Encoder settings from the camera's profile, with the frame rate bounded by the request. */
class ProfileConfigSupplier(
    private val mimeType: String,
    private val timebase: Timebase,
    private val videoSpec: RecordingSpec.VideoSpec,
    private val size: Size,
    private val profile: EncoderConfigResolver.Profile,
    private val dynamicRange: DynamicRangeSpec,
    private val frameRateRange: Range<Int>
) : Supplier<Any> {
    override fun get(): Any {
        // The rate is clamped into the range, then capped by the spec, so the cap wins: with range
        // 15..30, profile 60 and max 24, clamping gives 30 and the cap gives 24. A max below 15
        // ends up below the range.
        val frameRate = frameRateRange.clamp(profile.frameRate).coerceAtMost(videoSpec.maxFrameRate)
        // The bitrate is scaled by frame rate: 12,000,000 at 60 fps becomes 12,000,000 * 24 / 60 =
        // 4,800,000. The product is taken as a Long so it cannot overflow Int, and a profile frame
        // rate of zero throws ArithmeticException.
        return VideoEncoderSettings(
            mimeType, profile.codecProfile, timebase, size, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
            ColorDataSpace.ENCODER_DEFAULT, frameRate, frameRate, 1, (profile.bitrate.toLong() * frameRate / profile.frameRate).toInt()
        )
    }
}
