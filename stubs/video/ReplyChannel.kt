// Stand-in for the reply to one incoming channel message.
package video

fun interface ReplyChannel {
    fun onMessage(reply: Any?)
}
