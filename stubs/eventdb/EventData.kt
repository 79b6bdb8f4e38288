// Stand-in for an event's payload with its metadata.
package eventdb

class EventData(@JvmField val payload: String?, @JvmField val metadata: Map<String?, String?>) {
    fun toBuilder(): Builder = Builder(payload, LinkedHashMap(metadata))

    class Builder(private val payload: String?, private val metadata: LinkedHashMap<String?, String?>) {
        fun addMetadata(name: String?, value: String?): Builder {
            metadata[name] = value
            return this
        }

        fun build(): EventData = EventData(payload, metadata)
    }
}
