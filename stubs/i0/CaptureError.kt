// Stand-in for the image-capture exception with its error code.
package i0

open class CaptureError(@JvmField val errorCode: Int, message: String?, cause: Throwable? = null) : Exception(message, cause)
