// Stand-in for the messaging registration request payload.
package rpccall

data class RpcRequest(
    val hashedName: String,
    val appId: String,
    val apiKey: String,
    val sender: String,
    val authToken: String,
)
