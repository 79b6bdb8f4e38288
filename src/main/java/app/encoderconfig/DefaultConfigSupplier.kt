/*
 * Builds encoder settings with no camera profile. It caps the frame rate and scales the bitrate
 * from 10 Mbit/s at 1920x1080 and 30 fps by pixel count and frame rate.
 */
package app.encoderconfig

import android.media.MediaCodecInfo
import android.util.Range
import android.util.Size
import androidx.camera.core.impl.Timebase
import app.recorder.RecordingSpec
import app.surface.DynamicRangeSpec
import app.tasks.ColorDataSpace
import app.tasks.VideoEncoderSettings
import java.util.function.Supplier

/** Encoder settings without a camera profile: bitrate scaled from 10 Mbit/s at 1080p30. */
class DefaultConfigSupplier(
    private val mimeType: String,
    private val timebase: Timebase,
    private val videoSpec: RecordingSpec.VideoSpec,
    private val size: Size,
    private val dynamicRange: DynamicRangeSpec,
    private val frameRateRange: Range<Int>
) : Supplier<Any> {
    override fun get(): Any {
        // The range's upper bound, capped by the spec's maximum frame rate.
        val frameRate = frameRateRange.upper.coerceAtMost(videoSpec.maxFrameRate)
        // Long arithmetic avoids overflow; for example, 1280x720 at 30 fps gives 10,000,000 ×
        // 921,600 / 2,073,600 = 4,444,444, and 1920x1080 at 60 fps gives 20,000,000.
        val bitrate = (10_000_000L * size.width * size.height / (1920 * 1080) * frameRate / 30).toInt()
        return VideoEncoderSettings(
            mimeType, -1, timebase, size, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
            ColorDataSpace.ENCODER_DEFAULT, frameRate, frameRate, 1, bitrate
        )
    }
}
