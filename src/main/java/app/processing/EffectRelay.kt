package app.processing

import app.effects.SurfaceOutputEntry

/** Re-links an effect output to its entry. */
interface EffectRelay {
    fun processEntry(output: SurfaceOutputEntry, entry: Map.Entry<*, *>)
}
