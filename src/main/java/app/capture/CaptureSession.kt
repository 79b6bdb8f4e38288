/*
 * Binds a request-options controller to whichever request pipeline is current. Attaching a
 * pipeline registers the controller with the listener group and pushes its options. Adding options
 * merges them under optionsLock and then reapplies them. Reset fails any outstanding results under
 * taskLock and then unregisters the controller.
 */
package app.capture

import adapter.FutureAdapter
import camera.ControlCanceledException
import cameraconfig.ConfigOption
import cameraconfig.MutableOptions
import cameraconfig.OverridePriority
import camerapipe.ControlThreads
import camerapipe.RequestListenerGroup
import camerapipe.RequestPipeline
import camerapipe.ResettableControl
import com.google.common.util.concurrent.ListenableFuture
import futureutil.FutureChains
import interop.RequestOptionsController

class CaptureSession(
    @JvmField val cameraState: RequestOptionsController,
    @JvmField val cameraControl: ControlThreads,
    @JvmField val controlUpdater: RequestListenerGroup,
) : ResettableControl {

    @JvmField
    var pipeline: RequestPipeline? = null

    override fun attachPipeline(pipeline: RequestPipeline?) {
        this.pipeline = pipeline
        if (pipeline != null) {
            // The listener is removed before it is added again, so a repeated attach re-registers
            // it on the sequential executor. A null pipeline only clears the stored reference.
            controlUpdater.removeListener(cameraState)
            controlUpdater.addListener(cameraState, cameraControl.sequentialExecutor)
            cameraState.applyAsync(pipeline, false)
        }
    }

    /**
     * Merges the bundle's options into the pending request options, overriding
     * existing values, and applies them to the current pipeline.
     */
    fun addCaptureRequestOptions(bundle: ConfigHolder): ListenableFuture<Any?> {
        // Each key overwrites any existing value at ALWAYS_OVERRIDE priority. The lock is released
        // before applyAsync runs against the merged builder.
        synchronized(cameraState.optionsLock) {
            for (key in bundle.listOptions()) {
                @Suppress("UNCHECKED_CAST")
                val castKey = key as ConfigOption<Any>
                (cameraState.optionsBuilder.mutableConfig as MutableOptions)
                    .insertOption(castKey, OverridePriority.ALWAYS_OVERRIDE, bundle.retrieveOption(castKey))
            }
        }
        val future = cameraState.applyAsync(pipeline, true)
        // With kind 15, DispatchAction passes the apply future's completion on to the returned
        // future and labels it with the method name.
        return FutureChains.nonCancelling(
            FutureAdapter.getFuture(DispatchAction(15, future, "addCaptureRequestOptions"))
        )
    }

    override fun reset() {
        synchronized(cameraState.taskLock) {
            cameraState.pendingResult?.let {
                // Each slot is cleared before its result is failed, so nothing triggered by that
                // failure finds the old result still stored.
                cameraState.pendingResult = null
                it.failWith(ControlCanceledException("The camera control has became inactive."))
            }
            cameraState.queuedResult?.let {
                cameraState.queuedResult = null
                it.failWith(ControlCanceledException("The camera control has became inactive."))
            }
        }
        controlUpdater.removeListener(cameraState)
    }
}
