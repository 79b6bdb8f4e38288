// Stand-in for a channel message handler; as a messaging.MessageHandler it serves a channel directly.
package fa

import f1.e0_2
import messaging.MessageHandler
import video.ReplyChannel

interface b_2 : MessageHandler {
    fun e(o: Any?, result: e0_2)

    override fun handleMessage(message: Any?, result: ReplyChannel) {
        e(message) { result.onMessage(it) }
    }
}
