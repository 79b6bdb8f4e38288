// Stand-in for a message channel's handler of incoming messages.
package messaging

interface MessageHandler {
    fun handleMessage(message: Any?, result: ReplyListener)
}
