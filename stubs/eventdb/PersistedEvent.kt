// Stand-in for a stored event: its row id, context and data.
package eventdb

import transport.EventContext

class PersistedEvent(@JvmField val id: Long, @JvmField val context: EventContext, @JvmField val eventData: EventData)
