package camera

import java.util.concurrent.Executor

/** Shared executors. */
object Executors2 {
    /** Runs each task at once on the calling thread. */
    @JvmStatic
    fun executor(): Executor = Executor { it.run() }
}
