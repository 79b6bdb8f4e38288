package camera

/**
 * A request for an output surface with the dynamic range it is drawn in.
 */
class SurfaceRequestInfo(@JvmField val properties: OutputSpec)
