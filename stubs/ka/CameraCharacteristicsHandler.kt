// Stand-in for the generated channel handlers of the camera-characteristics API: the key is kept under the given identifier.
package ka

import messaging.MessageHandler
import video.ReplyChannel

class CameraCharacteristicsHandler(private val api: CameraCharacteristicsApi, private val index: Int) : MessageHandler {
    override fun handleMessage(message: Any?, result: ReplyChannel) {
        val identifier = (message as List<*>)[0] as Long
        result.onMessage(ApiReplies.reply {
            api.registrar.instances[identifier] = when (index) {
                0 -> api.infoSupportedHardwareLevel()
                1 -> api.sensorOrientation()
                else -> api.controlAvailableVideoStabilizationModes()
            }
            null
        })
    }
}
