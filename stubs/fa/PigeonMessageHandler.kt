// Stand-in for a channel message handler; as a messaging.MessageHandler it serves a channel directly.
package fa

import pigeon.PigeonReply
import messaging.MessageHandler
import video.ReplyChannel

interface PigeonMessageHandler : MessageHandler {
    fun onMessage(message: Any?, reply: PigeonReply)

    override fun handleMessage(message: Any?, result: ReplyChannel) {
        onMessage(message) { result.onMessage(it) }
    }
}
