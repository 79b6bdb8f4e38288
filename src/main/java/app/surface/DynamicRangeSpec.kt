/*
 * A data class, so equal encoding and bit depth compare equal.
 */
package app.surface

/** A dynamic range: encoding and bit depth. */
data class DynamicRangeSpec(val encoding: Int, val bitDepth: Int) {
    companion object {
        @JvmField
        val SDR = DynamicRangeSpec(1, 8)
    }
}
