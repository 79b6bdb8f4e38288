// Stand-in for an event-sink wrapper: dispatch() on the inner wrapper sends its pending event.
package sinks

class SinkWrapper(@JvmField val delegate: Any?, private val send: Runnable?) {
    fun dispatch() {
        send?.run()
    }
}
