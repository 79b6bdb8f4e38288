// Stand-in for the event uploader: the event store and the store that counts dropped events.
package uploader

import eventdb.SqlEventStore

class EventUploader(@JvmField val eventStore: SqlEventStore, @JvmField val metricsStore: SqlEventStore)
