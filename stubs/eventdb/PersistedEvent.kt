// Stand-in for a stored event: its row id, transport context and event.
package eventdb

import com.google.android.datatransport.runtime.EventInternal
import transport.EventContext

class PersistedEvent(@JvmField val id: Long, @JvmField val context: EventContext, @JvmField val eventData: EventInternal)
