// Stand-in for camera info: camera-state and zoom-state live values.
package o0

interface f0_2 {
    fun S(): Any?

    fun O(): Any?
}
