// Stand-in for work run under the event store's guard.
package sync

interface CriticalSection {
    fun runDelete(): Any?
}
