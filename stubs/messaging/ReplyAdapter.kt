// Stand-in for a message channel's binary reply: decodes it with the channel's codec for the listener.
package messaging

import app.pipeline.PipelineHolder
import java.nio.ByteBuffer

class ReplyAdapter(private val kind: Int, private val channel: PipelineHolder, private val listener: Listener) {
    fun reply(message: ByteBuffer?) {
        listener.onReply((channel.queue as MessageEncoder).decode(message))
    }
}
