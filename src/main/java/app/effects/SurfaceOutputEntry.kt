package app.effects

/** An output edge of the processing node (the same edge as processing.SurfaceEdge). */
typealias SurfaceOutputEntry = processing.SurfaceEdge
