// Stand-in for the camera plugin's error with code, message and details.
package ka

class PluginError(@JvmField val code: String, @JvmField val errorMessage: String?, @JvmField val details: Any?) : Exception(errorMessage)
