package app.effects

/** An output surface of an effect node. */
interface SurfaceOutputEntry
