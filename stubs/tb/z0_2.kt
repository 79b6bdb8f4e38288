// Stand-in for a coroutine dispatcher that runs its blocks on an executor.
package tb

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

class z0_2(override val executor: Executor) : ExecutorCoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }

    override fun close() {
        (executor as? java.util.concurrent.ExecutorService)?.shutdown()
    }
}
