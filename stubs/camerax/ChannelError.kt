// Stand-in for the camera plugin's channel error: code, message, details.
package camerax

class ChannelError(@JvmField val code: String, @JvmField val errorMessage: String?, @JvmField val details: Any?) :
    Throwable(errorMessage)
