/*
 * Binds three named message channels on the given messenger to a system-services API object, or
 * passes null to setHandler for each channel when no API is given. The channels cover the default
 * constructor, camera permission requests and temp file paths. One codec is shared by all three:
 * the API registrar's codec, or FallbackCodec(0) when there is no API.
 */
package camera

import app.pipeline.PipelineHolder
import fa.PlatformCodec
import fa.PlatformMessenger
import ka.FallbackCodec
import ka.SystemServicesHandler
import ka.SystemServicesManagerApi

object SystemServicesMessages {
    @JvmStatic
    fun setUpSystemServicesManagerApi(binaryMessenger: PlatformMessenger, api: SystemServicesManagerApi?) {
        val base: PlatformCodec = if (api != null) api.registrar.codec() else FallbackCodec(0)

        val pigeonDefaultConstructorChannel = PipelineHolder(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.pigeon_defaultConstructor",
            base,
            null, false
        )
        if (api != null) {
            // Each channel gets its own index: 0 for the default constructor, 1 for permission
            // requests and 2 for temp file paths, and no two channels share one.
            pigeonDefaultConstructorChannel.setHandler(SystemServicesHandler(api, 0))
        } else {
            pigeonDefaultConstructorChannel.setHandler(null)
        }

        val requestCameraPermissionsChannel = PipelineHolder(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.requestCameraPermissions",
            base,
            null, false
        )
        if (api != null) {
            requestCameraPermissionsChannel.setHandler(SystemServicesHandler(api, 1))
        } else {
            requestCameraPermissionsChannel.setHandler(null)
        }

        val getTempFilePathChannel = PipelineHolder(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.getTempFilePath",
            base,
            null, false
        )
        if (api != null) {
            getTempFilePathChannel.setHandler(SystemServicesHandler(api, 2))
        } else {
            getTempFilePathChannel.setHandler(null)
        }
    }
}
