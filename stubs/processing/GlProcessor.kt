// Stand-in for the camera's GL surface processor: one GL thread that runs tasks against its renderer.
package processing

import android.os.Handler
import android.os.HandlerThread
import glutil.GlRenderer

class GlProcessor {
    @JvmField
    val state = GlRenderer()
    private val thread = HandlerThread("GL Thread").apply { start() }
    private val handler = Handler(thread.looper)
    @Volatile
    private var released = false

    /** Runs task on the GL thread, or onFailure at once when the processor is released. */
    fun runOnGl(task: Runnable, onFailure: Runnable) {
        if (released || !handler.post(task)) onFailure.run()
    }

    fun release() {
        released = true
        thread.quitSafely()
    }
}
