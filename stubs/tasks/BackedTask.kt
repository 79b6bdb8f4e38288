// Stand-in for a play-services Task: completes once, and runs listeners and continuations on executors.
package tasks

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

class BackedTask : PendingTask {
    private var complete = false
    private var result: Any? = null
    private var failure: Exception? = null
    private val listeners = ArrayList<Pair<Executor, CompletionListener>>()

    @Synchronized
    fun isComplete(): Boolean = complete

    @Synchronized
    override fun isSuccessful(): Boolean = complete && failure == null

    @Synchronized
    override fun getException(): Exception? = failure

    @Synchronized
    override fun getResult(): Any? {
        check(complete) { "Task is not yet complete" }
        failure?.let { throw RuntimeException(it) }
        return result
    }

    fun setResult(value: Any?) = finish(value, null)

    fun setException(exception: Exception) = finish(null, exception)

    private fun finish(value: Any?, exception: Exception?) {
        val toRun = synchronized(this) {
            check(!complete) { "Task is already complete" }
            complete = true
            result = value
            failure = exception
            ArrayList(listeners).also { listeners.clear() }
        }
        toRun.forEach { (executor, listener) -> executor.execute { listener.onComplete(this) } }
    }

    fun addOnCompleteListener(executor: Executor, listener: CompletionListener): BackedTask {
        synchronized(this) {
            if (!complete) {
                listeners.add(executor to listener)
                return this
            }
        }
        executor.execute { listener.onComplete(this) }
        return this
    }

    /** Runs the continuation on any outcome; a task it returns is waited for. */
    fun continueWith(executor: Executor, continuation: TaskContinuation): BackedTask {
        val next = BackedTask()
        addOnCompleteListener(executor) { next.settleWith { continuation.then(it) } }
        return next
    }

    /** Runs the continuation on success only; a failure is handed on. */
    fun thenOnSuccess(executor: Executor, continuation: TaskContinuation): BackedTask {
        val next = BackedTask()
        addOnCompleteListener(executor) { task ->
            if (task.isSuccessful()) {
                next.settleWith { continuation.then(task) }
            } else {
                next.setException(task.getException() ?: CancellationException())
            }
        }
        return next
    }

    private fun settleWith(block: () -> Any?) {
        val value = try {
            block()
        } catch (e: Exception) {
            setException(e)
            return
        }
        if (value is BackedTask) {
            value.addOnCompleteListener(Runnable::run) { inner ->
                if (inner.isSuccessful()) setResult(inner.getResult())
                else setException(inner.getException() ?: CancellationException())
            }
        } else {
            setResult(value)
        }
    }

    companion object {
        @JvmStatic
        fun forResult(value: Any?): BackedTask = BackedTask().also { it.setResult(value) }
    }
}
