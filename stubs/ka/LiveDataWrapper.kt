// Stand-in for the camera plugin's wrapper of a live value and its type.
package ka

data class LiveDataWrapper(val liveData: Any?, val type: LiveDataType)
