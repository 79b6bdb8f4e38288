// Stand-in for a message channel's incoming-message handler: decodes with the channel's codec and encodes the reply.
package recorder

import app.pipeline.PipelineHolder
import messaging.MessageEncoder
import messaging.MessageHandler
import messaging.ReplyAdapter
import java.nio.ByteBuffer

class IndexedCallback(private val kind: Int, private val channel: PipelineHolder, private val handler: MessageHandler) {
    fun onMessage(message: ByteBuffer?, reply: ReplyAdapter?) {
        val codec = channel.queue as MessageEncoder
        // A throwing handler propagates here, whereas Flutter's BasicMessageChannel logs the error
        // and replies null.
        handler.handleMessage(codec.decode(message)) { result -> reply?.reply(codec.encode(result)) }
    }
}
