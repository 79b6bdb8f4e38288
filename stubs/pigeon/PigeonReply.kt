// Stand-in for a channel reply taking the reply list.
package pigeon

fun interface PigeonReply {
    fun reply(reply: List<*>)
}
