// Stand-in for a pending camera query whose listener gets the results or the error.
package cameraimpl

class ResultDelivery(@JvmField val listener: Listener) {
    interface Listener {
        fun onError(error: Throwable)

        fun onResult(results: List<*>)
    }
}
