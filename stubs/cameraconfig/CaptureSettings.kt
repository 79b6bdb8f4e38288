// Stand-in for a still-capture config: JPEG quality and rotation options.
package cameraconfig

class CaptureSettings(@JvmField val options: OptionConfig) {
    companion object {
        @JvmField
        val OPTION_QUALITY = ConfigOption<Int>("capture.jpegQuality")
        @JvmField
        val OPTION_ROTATION = ConfigOption<Int>("capture.rotation")
    }
}
