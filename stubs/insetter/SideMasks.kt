// Stand-in for the inset type masks applied to each side of a view.
package insetter

class SideMasks(@JvmField val left: Int, @JvmField val top: Int, @JvmField val right: Int, @JvmField val bottom: Int) {
    /** The masks without the types in consumed. */
    fun withMask(consumed: Int): SideMasks =
        SideMasks(left and consumed.inv(), top and consumed.inv(), right and consumed.inv(), bottom and consumed.inv())
}
