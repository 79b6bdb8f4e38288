// Stand-in for a channel reply taking the reply list.
package f1

fun interface PigeonReply {
    fun reply(reply: List<*>)
}
