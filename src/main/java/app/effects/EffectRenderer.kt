/*
 * Records the dynamic range an effect renderer was initialised with.
 */
package app.effects

import app.surface.DynamicRangeSpec

/** The GL renderer of an effect processor; it can be initialised once. */
class EffectRenderer {
    @JvmField var dynamicRange: DynamicRangeSpec? = null

    fun initialize(range: DynamicRangeSpec) {
        // A second call throws IllegalStateException and leaves the first range in place.
        check(dynamicRange == null) { "OpenGlRenderer is already initialized" }
        dynamicRange = range
    }
}
