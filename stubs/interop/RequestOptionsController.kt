// Stand-in for the camera control that holds request options and applies them to the pipeline.
package interop

import camera.ControlCanceledException
import camerapipe.RequestPipeline
import cameraconfig.ConfigOption
import jobs.AwaitableResult

class RequestOptionsController {
    @JvmField
    val optionsLock = Any()
    @JvmField
    val taskLock = Any()
    @JvmField
    val optionsBuilder = OptionsBuilder()
    /** Waits for a pipeline to apply the options to. */
    @JvmField
    var pendingResult: AwaitableResult? = null
    /** Waits for a request result that carries the submitted options. */
    @JvmField
    var queuedResult: AwaitableResult? = null
    private var submitted: Map<ConfigOption<*>, Any?>? = null

    /**
     * Pushes the pending options to the pipeline; without one, the result waits for the next pipeline.
     * With cancelPrevious a result still waiting is failed, as newer options replace it.
     */
    fun applyAsync(pipeline: RequestPipeline?, cancelPrevious: Boolean): AwaitableResult {
        val result: AwaitableResult
        var options: Map<ConfigOption<*>, Any?>? = null
        synchronized(taskLock) {
            if (cancelPrevious) {
                val canceled = ControlCanceledException("The request options were replaced by newer options.")
                pendingResult?.failWith(canceled)
                queuedResult?.failWith(canceled)
                pendingResult = null
                queuedResult = null
            }
            result = pendingResult ?: queuedResult ?: AwaitableResult()
            pendingResult = null
            queuedResult = null
            if (pipeline == null) {
                pendingResult = result
            } else {
                queuedResult = result
                options = synchronized(optionsLock) { optionsBuilder.mutableConfig.toMap() }
                submitted = options
            }
        }
        options?.let { pipeline?.submit(it) }
        return result
    }

    /** A request completed; the queued result completes once a request carries the submitted options. */
    fun onRequestCompleted(options: Map<ConfigOption<*>, Any?>) {
        val done = synchronized(taskLock) {
            val queued = queuedResult ?: return
            if (options != submitted) return
            queuedResult = null
            queued
        }
        done.complete(null)
    }
}
