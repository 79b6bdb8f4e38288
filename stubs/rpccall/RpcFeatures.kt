// Stand-in for a backend feature that a call requires.
package rpccall

data class RpcFeatures(val name: String, val version: Long) {
    companion object {
        @JvmField
        val REQUIRED_FEATURE = RpcFeatures("messaging_rpc", 1)
    }
}
