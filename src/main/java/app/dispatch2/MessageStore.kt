/*
 * A process-wide store of push messages, keyed by message id or by the message's hash code when no
 * id is present. All access is synchronized on the instance.
 */
package app.dispatch2

/** The push messages kept for the Dart side, by message id. */
class MessageStore {
    /**
     * Storing a repeated id replaces the message but keeps its first insertion position; nothing
     * is ever evicted.
     */
    private val messages = LinkedHashMap<String, PushMessage>()

    @Synchronized
    fun storeMessage(message: PushMessage) {
        messages[message.messageId ?: message.hashCode().toString()] = message
    }

    @Synchronized
    fun getMessage(id: String): PushMessage? = messages[id]

    companion object {
        private val instance = MessageStore()

        @JvmStatic
        fun getInstance() = instance
    }
}
