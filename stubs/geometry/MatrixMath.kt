// Stand-in for the camera library's transform helpers.
package geometry

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

object MatrixMath {
    private val NORMALIZED = RectF(-1f, -1f, 1f, 1f)

    // Maps source onto target through normalized space, rotating and mirroring there.
    @JvmStatic
    fun mapRect(source: RectF, target: RectF, rotationDegrees: Int, mirroring: Boolean): Matrix {
        val matrix = Matrix()
        matrix.setRectToRect(source, NORMALIZED, Matrix.ScaleToFit.FILL)
        matrix.postRotate(rotationDegrees.toFloat())
        if (mirroring) matrix.postScale(-1f, 1f)
        val toTarget = Matrix()
        toTarget.setRectToRect(NORMALIZED, target, Matrix.ScaleToFit.FILL)
        matrix.postConcat(toTarget)
        return matrix
    }

    @JvmStatic
    fun toRectF(size: Size) = RectF(0f, 0f, size.width.toFloat(), size.height.toFloat())

    @JvmStatic
    fun sizeOf(rect: Rect) = Size(rect.width(), rect.height())

    /**
     * Sides swap here for any rotation that is not a multiple of 180, even 45; CameraX's
     * rotateSize rejects rotations that are not multiples of 90.
     */
    @JvmStatic
    fun rotateSize(rotationDegrees: Int, size: Size) =
        if (rotationDegrees % 180 != 0) Size(size.height, size.width) else size

    @JvmStatic
    fun sizesMatch(a: Size, b: Size) = a == b
}
