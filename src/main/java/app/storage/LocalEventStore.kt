/*
 * Keeps events to send in insertion order; runCriticalSection runs a DeferredTask under the
 * store's lock, so such sections never overlap.
 */
package app.storage

import app.recorder.DeferredTask
import app.transportevents.TransportTarget

/** Stores events to send, one critical section at a time. */
class LocalEventStore {
    private val lock = Any()
    @JvmField
    val events = ArrayList<Pair<TransportTarget, Any?>>()

    fun runCriticalSection(task: DeferredTask): Any? = synchronized(lock) { task.execute() }

    fun persist(target: TransportTarget, event: Any?) {
        events.add(target to event)
    }
}
