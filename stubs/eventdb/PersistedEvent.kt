// Stand-in for a stored event: its row id, transport context and event.
package eventdb

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext

class PersistedEvent(@JvmField val id: Long, @JvmField val context: TransportContext, @JvmField val eventData: EventInternal)
