// Stand-in for the event store's settings.
package eventdb

class EventStoreConfig(@JvmField val loadBatchSize: Int)
