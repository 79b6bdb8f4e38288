// Stand-in for the camera plugin's error with code, message and details.
package ka

class w_2(@JvmField val j: String, @JvmField val k: String?, @JvmField val l: Any?) : Exception(k)
