// Stand-in for a message channel's reply callback.
package messaging

interface ReplyListener {
    fun onMessage(p0: Any?)
}
