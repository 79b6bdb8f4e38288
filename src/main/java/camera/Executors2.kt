package camera

import java.util.concurrent.Executor

// Executors shared by the camera code.
object Executors2 {
    private val direct = Executor { it.run() }

    @JvmStatic
    fun directExecutor(): Executor = direct

    /** The direct executor under the name the channel code uses. */
    @JvmStatic
    fun executor(): Executor = direct
}
