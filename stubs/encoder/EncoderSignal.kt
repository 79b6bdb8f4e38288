// Stand-in for an encoder error signal.
package encoder

class EncoderSignal(message: String?, cause: Throwable? = null) : Exception(message, cause)
