// Stand-in for the messaging backend: runs a call when it has the call's features, records each request.
package rpcclient

import apicall.ApiCall
import camera.TaskSupport
import rpccall.RpcFeatures
import rpccall.RpcRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class RpcClient(@JvmField val features: Set<RpcFeatures>) {
    @JvmField
    val received = ArrayList<RpcRequest>()

    fun runCall(mode: Int, call: ApiCall): Task<Any?> {
        val missing = call.features.firstOrNull { it !in features }
        if (missing != null) {
            return TaskSupport.forFailure(UnsupportedOperationException("Missing feature: ${missing.name}"))
        }
        return try {
            Tasks.forResult(call.call.run())
        } catch (e: Exception) {
            TaskSupport.forFailure(e)
        }
    }

    /** The backend accepts the registration; it answers with nothing. */
    fun send(request: RpcRequest): Any? {
        synchronized(received) { received.add(request) }
        return null
    }
}
