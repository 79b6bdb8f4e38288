// Stand-in for the messaging RPC helper: the app, its installations client and the backend client.
package rpc

import appcore.AppHandle
import installations.InstallationsClient
import rpcclient.RpcClient

class MessagingRpc(
    @JvmField val app: AppHandle,
    @JvmField val installations: InstallationsClient,
    @JvmField val client: RpcClient,
)
