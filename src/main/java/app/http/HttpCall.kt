/*
 * Tracks a call's cancellation through its transmitter's volatile flag, which cancel() sets one
 * way and nothing here ever clears.
 */
package app.http

/** An HTTP call; its transmitter knows whether it was cancelled. */
class HttpCall {
    @JvmField
    val transmitter = Transmitter()

    fun cancel() = transmitter.cancel()

    class Transmitter {
        @Volatile
        private var canceled = false

        fun cancel() {
            canceled = true
        }

        fun isCanceled() = canceled
    }
}
