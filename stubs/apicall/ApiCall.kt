// Stand-in for a built backend call: the action, the features it needs and its method key.
package apicall

import dispatch.PairAction
import rpccall.RpcFeatures

class ApiCall(@JvmField val features: Array<RpcFeatures>, @JvmField val call: PairAction, @JvmField val methodKey: Int)
