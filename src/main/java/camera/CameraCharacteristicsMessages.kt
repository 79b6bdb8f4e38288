/*
 * Binds three named message channels on the given messenger to a camera-characteristics API
 * object, or passes null to setHandler for each channel when no API object is given. All three
 * channels share one codec. Each handler gets the API plus its own index, 0, 1 or 2, and that
 * index is the only thing that differs between the handlers.
 */
package camera

import app.pipeline.PipelineHolder
import fa.PlatformCodec
import fa.PlatformMessenger
import ka.CameraCharacteristicsApi
import ka.CameraCharacteristicsHandler
import ka.FallbackCodec

object CameraCharacteristicsMessages {
    @JvmStatic
    fun setUpCameraCharacteristicsApi(binaryMessenger: PlatformMessenger, api: CameraCharacteristicsApi?) {
        // With no API there is no registrar to ask for a codec, so FallbackCodec(0) is used and
        // the channels can still be built.
        val base: PlatformCodec = if (api != null) api.registrar.codec() else FallbackCodec(0)

        val infoSupportedHardwareLevelChannel = PipelineHolder(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.infoSupportedHardwareLevel",
            base,
            null, false
        )
        if (api != null) {
            // Each channel keeps its own index: 0 for infoSupportedHardwareLevel, 1 for
            // sensorOrientation and 2 for controlAvailableVideoStabilizationModes.
            infoSupportedHardwareLevelChannel.setHandler(CameraCharacteristicsHandler(api, 0))
        } else {
            infoSupportedHardwareLevelChannel.setHandler(null)
        }

        val sensorOrientationChannel = PipelineHolder(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.sensorOrientation",
            base,
            null, false
        )
        if (api != null) {
            sensorOrientationChannel.setHandler(CameraCharacteristicsHandler(api, 1))
        } else {
            sensorOrientationChannel.setHandler(null)
        }

        val controlAvailableVideoStabilizationModesChannel = PipelineHolder(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.controlAvailableVideoStabilizationModes",
            base,
            null, false
        )
        if (api != null) {
            controlAvailableVideoStabilizationModesChannel.setHandler(CameraCharacteristicsHandler(api, 2))
        } else {
            controlAvailableVideoStabilizationModesChannel.setHandler(null)
        }
    }
}
