// Stand-in for the generated channel handlers of the system-services API.
package ka

import messaging.MessageHandler
import video.ReplyChannel

class SystemServicesHandler(private val api: SystemServicesManagerApi, private val index: Int) : MessageHandler {
    override fun handleMessage(message: Any?, result: ReplyChannel) {
        val args = message as List<*>
        result.onMessage(ApiReplies.reply {
            when (index) {
                0 -> {
                    api.registrar.instances[args[0] as Long] = api.pigeonDefaultConstructor()
                    null
                }
                1 -> manager(args).requestCameraPermissions(args[1] as Boolean)
                else -> manager(args).getTempFilePath(args[1] as String, args[2] as String)
            }
        })
    }

    private fun manager(args: List<*>) = api.registrar.instances[args[0] as Long] as SystemServicesManagerApi.Manager
}
