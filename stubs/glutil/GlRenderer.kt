// Stand-in for a GL renderer without a GL context: the last frame is a Bitmap, snapshots are JPEG.
package glutil

import android.graphics.Bitmap
import android.graphics.Matrix
import camera.OutputSpec
import java.io.ByteArrayOutputStream

class GlRenderer {
    @JvmField
    var initialized = false
    @JvmField
    var glThread: Thread? = null
    @JvmField
    var inputFormat = InputFormat.DEFAULT
    @JvmField
    var pendingConfig: OutputSpec? = null
    /** The input format the current shader program was built for. */
    @JvmField
    var programFormat: InputFormat? = null
    @JvmField
    @Volatile
    var frame: Bitmap? = null

    fun init(spec: OutputSpec) {
        GlChecks.checkInitialized(initialized, false)
        glThread = Thread.currentThread()
        pendingConfig = spec
        applyFormat(spec)
        initialized = true
    }

    /** Rebuilds the shader program for the current input format. */
    fun applyFormat(spec: OutputSpec?) {
        GlChecks.checkGlThread(glThread)
        programFormat = inputFormat
    }

    fun snapshot(quality: Int, rotationDegrees: Int): ByteArray {
        GlChecks.checkInitialized(initialized, true)
        GlChecks.checkGlThread(glThread)
        val source = frame ?: throw IllegalStateException("No frame has been rendered.")
        val rotated = Bitmap.createBitmap(
            source, 0, 0, source.width, source.height, Matrix().apply { postRotate(rotationDegrees.toFloat()) }, true
        )
        val out = ByteArrayOutputStream()
        rotated.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }
}
