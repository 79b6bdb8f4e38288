/*
 * schedule only queues a TaskRunnable holding this scheduler, the target, the callback and the
 * event on the executor, and returns once the executor accepts it.
 */
package app.transport

import app.dispatch2.TaskRunnable
import app.jobs.ScheduleCallback
import app.storage.LocalEventStore
import app.transportevents.TransportEvent
import app.transportevents.TransportTarget
import java.util.concurrent.Executor
import java.util.logging.Logger

/** Schedules events: each is decorated by its backend and stored on [executor]. */
class EventScheduler(
    @JvmField val backendRegistry: Map<String, Any>,
    @JvmField val guard: LocalEventStore,
    private val executor: Executor
) {
    fun schedule(target: TransportTarget, event: TransportEvent, callback: ScheduleCallback) {
        executor.execute(TaskRunnable(this, target, callback, event))
    }

    companion object {
        /**
         * One logger for the class, shared by all schedulers.
         */
        @JvmField
        val LOGGER: Logger = Logger.getLogger(EventScheduler::class.java.name)
    }
}
