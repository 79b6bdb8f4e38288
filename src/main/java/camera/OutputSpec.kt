/*
 * isEnabled mirrors hdr, so callers can query it as a method.
 */
package camera

/**
 * Dynamic range of a stream; [hdr] marks a 10-bit HDR range.
 */
class OutputSpec(@JvmField val hdr: Boolean) {

    fun isEnabled(): Boolean = hdr
}
