// Stand-in for the Flutter engine's binary messenger: hands each channel message to the handler set on that channel, and its reply back.
package messaging

import queues.TaskQueue
import recorder.IndexedCallback
import java.nio.ByteBuffer

open class SessionSink {
    private val handlers = HashMap<String?, Pair<IndexedCallback, TaskQueue?>>()

    // With no handler on the channel the reply is empty.
    fun send(channel: String?, message: ByteBuffer?, reply: ReplyAdapter?) {
        val entry = synchronized(handlers) { handlers[channel] }
        if (entry == null) {
            reply?.reply(null)
            return
        }
        val (handler, queue) = entry
        if (queue == null) handler.onMessage(message, reply) else queue.execute { handler.onMessage(message, reply) }
    }

    fun setHandler(channel: String?, handler: IndexedCallback?) {
        register(channel, handler, null)
    }

    fun setHandlerWithQueue(channel: String?, handler: IndexedCallback?, queue: TaskQueue) {
        register(channel, handler, queue)
    }

    private fun register(channel: String?, handler: IndexedCallback?, queue: TaskQueue?) {
        synchronized(handlers) {
            if (handler == null) handlers.remove(channel) else handlers[channel] = handler to queue
        }
    }
}
