// Stand-in for an HTTP client's queued asynchronous call: runs its request, then tells the dispatcher it finished.
package calls

import app.pipeline.PipelineHolder
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class QueuedCall(
    @JvmField val call: Call,
    @JvmField val callback: Callback,
    @JvmField val callsPerHost: AtomicInteger,
    private val request: Runnable
) : Runnable {
    class Client(@JvmField val dispatcher: PipelineHolder)

    class Call(@JvmField val client: Client) {
        @JvmField
        var failure: IOException? = null

        fun failWith(e: IOException) {
            failure = e
        }
    }

    fun interface Callback {
        fun onFailure(e: IOException)
    }

    /**
     * Unlike OkHttp, this never invokes the callback; it only runs the request.
     */
    override fun run() {
        try {
            request.run()
        } finally {
            call.client.dispatcher.finishCall(this)
        }
    }
}
