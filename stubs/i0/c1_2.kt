// Stand-in for a camera-library singleton.
package i0

class c1_2 {
    companion object {
        @JvmField
        val C = c1_2()
    }
}
