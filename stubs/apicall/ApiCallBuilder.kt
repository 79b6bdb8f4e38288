// Stand-in for the builder of a backend call.
package apicall

import dispatch.PairAction
import rpccall.RpcFeatures

class ApiCallBuilder private constructor() {
    @JvmField
    var features: Array<RpcFeatures> = emptyArray()
    @JvmField
    var call: PairAction? = null
    @JvmField
    var methodKey = 0

    fun build(): ApiCall = ApiCall(features, call ?: throw IllegalStateException("execute parameter required"), methodKey)

    companion object {
        @JvmStatic
        fun newBuilder(): ApiCallBuilder = ApiCallBuilder()
    }
}
