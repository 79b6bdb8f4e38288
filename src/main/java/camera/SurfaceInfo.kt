package camera

/**
 * Transformation info of a surface; [needsYuv] is set when frames arrive as YUV.
 */
class SurfaceInfo(@JvmField val needsYuv: Boolean)
