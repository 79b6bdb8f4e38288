// Stand-in for a result channel.
package flow

interface ResultSink {
    fun emit(result: Outcome?)
}
