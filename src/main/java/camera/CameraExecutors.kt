/*
 * directExecutor runs each task synchronously on the calling thread.
 */
package camera

import java.util.concurrent.Executor

// Executors shared by the camera code.
object CameraExecutors {
    private val direct = Executor { it.run() }

    @JvmStatic
    fun directExecutor(): Executor = direct
}
