// Stand-in for an event's transport context: backend, priority and extras.
package transport

import priorities.EventPriority

class EventContext(
    @JvmField val backendName: String?,
    @JvmField val priority: EventPriority,
    @JvmField val extras: String?,
) {
    class Builder {
        private var backendName: String? = null
        @JvmField
        var priority: EventPriority? = null
        @JvmField
        var extras: String? = null

        fun setBackendName(name: String?): Builder {
            backendName = name
            return this
        }

        fun build(): EventContext =
            EventContext(backendName, priority ?: throw IllegalStateException("Missing required properties: priority"), extras)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
