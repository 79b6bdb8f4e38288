/*
 * The argument is nullable, so implementations must handle a null SurfaceInfo.
 */
package camera

/**
 * Hears each new transformation info of a surface.
 */
interface SurfaceInfoListener {
    fun onCaptureResult(record: SurfaceInfo?)
}
