// Stand-in for the binder that attaches a session sink.
package core

class ServiceBinder {
    var sink: SessionSink? = null
        private set

    fun bind(sink: SessionSink) {
        this.sink = sink
    }
}
