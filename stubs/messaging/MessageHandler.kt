// Stand-in for a message channel's handler of incoming messages.
package messaging

import video.ReplyChannel

fun interface MessageHandler {
    fun handleMessage(message: Any?, result: ReplyChannel)
}
