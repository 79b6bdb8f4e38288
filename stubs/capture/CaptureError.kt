// Stand-in for an image-capture error (ImageCaptureException-like) with its error code.
package capture

class CaptureError(@JvmField val errorCode: Int, message: String?, cause: Throwable?) : Exception(message, cause)
