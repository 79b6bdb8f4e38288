// Stand-in for the camera executor that hands its work to a delegate it can shut down.
package core

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class ShutdownExecutor(val delegate: ExecutorService) : Executor {
    val lock = Any()

    override fun execute(command: Runnable) {
        synchronized(lock) { delegate.execute(command) }
    }
}
