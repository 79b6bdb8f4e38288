// Stand-in for the camera plugin's wrapper of a live value and its type.
package ka

data class s0_2(val liveData: Any?, val type: u0_2)
