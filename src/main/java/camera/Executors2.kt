package camera

import java.util.concurrent.Executor

// Executors shared by the camera code.
object Executors2 {
    private val direct = Executor { it.run() }

    @JvmStatic
    fun directExecutor(): Executor = direct
}
