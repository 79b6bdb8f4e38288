// Stand-in for a two-value action: kind 7 sends second (an RpcRequest) through first (an RpcClient).
package dispatch

import rpccall.RpcRequest
import rpcclient.RpcClient

class PairAction(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) {
    fun run(): Any? = when (kind) {
        7 -> (first as RpcClient).send(second as RpcRequest)
        else -> throw UnsupportedOperationException("PairAction kind $kind does not run")
    }
}
