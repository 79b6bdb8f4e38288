// Stand-in for a session error listener.
package o0

interface FlushTask {
    fun flush(requestHandle: RequestContext, completion: Completion)
}
