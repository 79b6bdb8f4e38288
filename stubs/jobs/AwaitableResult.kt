// Stand-in for a deferred job result: completes once, with a value or a failure.
package jobs

import callbacks.CompleterBridge

open class AwaitableResult : JobBase {
    private val handlers = ArrayList<CompleterBridge>()
    @JvmField
    var done = false
    @JvmField
    var value: Any? = null
    @JvmField
    var failure: Throwable? = null

    fun complete(value: Any?): Boolean = finish(value, null)

    fun failWith(failure: Throwable): Boolean = finish(null, failure)

    private fun finish(value: Any?, failure: Throwable?): Boolean {
        val toRun: List<CompleterBridge>
        synchronized(this) {
            if (done) return false
            done = true
            this.value = value
            this.failure = failure
            toRun = ArrayList(handlers)
            handlers.clear()
        }
        toRun.forEach { it.invoke(failure) }
        return true
    }

    override fun onCompletion(handler: CompleterBridge) {
        synchronized(this) {
            if (!done) {
                handlers.add(handler)
                return
            }
        }
        handler.invoke(failure)
    }
}
