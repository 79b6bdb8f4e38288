/*
 * Collects video encoder settings field by field and turns them into VideoEncoderSettings.
 */
package app.builders

import android.util.Size
import androidx.camera.core.impl.Timebase
import app.tasks.ColorDataSpace
import app.tasks.VideoEncoderSettings

/** Builds [VideoEncoderSettings] field by field. */
class VideoEncoderSettingsBuilder {
    var mimeType: String? = null
    /**
     * -1 is passed through as the profile when none is set.
     */
    var profile = -1
    var inputTimebase: Timebase? = null
    var resolution: Size? = null
    var colorFormat = 0
    var dataSpace: ColorDataSpace = ColorDataSpace.ENCODER_DEFAULT
    var captureFrameRate = 0
    var encodeFrameRate = 0
    var iFrameInterval = 1
    var bitrate = 0

    /**
     * checkNotNull throws IllegalStateException for the first missing field among mimeType,
     * inputTimebase and resolution; the other fields keep their defaults.
     */
    fun build() = VideoEncoderSettings(
        checkNotNull(mimeType) { "Missing mimeType" }, profile, checkNotNull(inputTimebase) { "Missing inputTimebase" },
        checkNotNull(resolution) { "Missing resolution" }, colorFormat, dataSpace, captureFrameRate, encodeFrameRate,
        iFrameInterval, bitrate
    )
}
