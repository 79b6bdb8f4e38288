/*
 * Calls the runtime's initialize once and reports success, or the last RuntimeException, to the
 * optional completer. A failure queues a fresh attempt with the next number and the same start
 * time.
 */
package camera

import android.content.Context
import android.os.SystemClock
import completer.Completer
import java.util.concurrent.Executor

/**
 * One attempt to initialise the runtime; a failed attempt is retried on [executor] until
 * [MAX_ATTEMPTS] attempts or [RETRY_TIMEOUT_MILLIS] have passed since [startMillis].
 */
class InitAttempt(
    private val runtime: CameraRuntime,
    private val context: Context,
    private val executor: Executor,
    private val attempt: Int,
    private val completer: Completer?,
    private val startMillis: Long,
) : Runnable {

    override fun run() {
        try {
            runtime.initialize(context)
            completer?.set(null)
        } catch (e: RuntimeException) {
            // With a first attempt numbered 1, attempts 1 and 2 retry and attempt 3 reports the
            // failure; elapsedRealtime keeps counting through device sleep.
            if (attempt < MAX_ATTEMPTS && SystemClock.elapsedRealtime() - startMillis < RETRY_TIMEOUT_MILLIS) {
                executor.execute(InitAttempt(runtime, context, executor, attempt + 1, completer, startMillis))
            } else {
                completer?.setException(e)
            }
        }
    }

    companion object {
        const val MAX_ATTEMPTS = 3
        const val RETRY_TIMEOUT_MILLIS = 6000L
    }
}
