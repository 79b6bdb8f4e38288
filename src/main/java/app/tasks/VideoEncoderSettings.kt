package app.tasks

import android.util.Size
import androidx.camera.core.impl.Timebase

/** A video encoder's configuration. */
class VideoEncoderSettings(
    @JvmField val mimeType: String,
    @JvmField val profile: Int,
    @JvmField val inputTimebase: Timebase,
    @JvmField val resolution: Size,
    @JvmField val colorFormat: Int,
    @JvmField val dataSpace: ColorDataSpace,
    @JvmField val captureFrameRate: Int,
    @JvmField val encodeFrameRate: Int,
    @JvmField val iFrameInterval: Int,
    @JvmField val bitrate: Int
)
