/*
 * Holds state observers in registration order with their executors; lastValue is volatile, so any
 * thread reads the newest result.
 */
package app.tasks

import observables.Result
import o0.ResultConsumer
import java.util.concurrent.Executor

/**
 * The encoder input that an audio source feeds.
 */
open class MediaSink {
    /** State observers with their executors; each gets [lastValue] when it registers. */
    @JvmField val observerExecutors: MutableMap<ResultConsumer, Executor> = LinkedHashMap()
    @JvmField @Volatile var lastValue: Result? = null
}
