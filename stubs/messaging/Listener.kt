// Stand-in for a message channel's reply callback.
package messaging

fun interface Listener {
    fun onReply(reply: Any?)
}
