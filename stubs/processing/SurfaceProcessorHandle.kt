// Stand-in for the GL surface processor: runs its work on its own thread and keeps the surfaces it is given.
package processing

import camera.SurfaceRequestInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

open class SurfaceProcessorHandle {
    @JvmField val released = AtomicBoolean(false)
    @JvmField val inputRequests = CopyOnWriteArrayList<SurfaceRequestInfo>()
    @JvmField val outputs = CopyOnWriteArrayList<SurfaceOutput>()
    private val glThread = Executors.newSingleThreadExecutor()

    fun execute(task: Runnable, onFailure: Runnable) {
        try {
            if (released.get()) onFailure.run() else glThread.execute(task)
        } catch (e: RejectedExecutionException) {
            onFailure.run()
        }
    }

    fun onInputSurface(request: SurfaceRequestInfo) {
        inputRequests.add(request)
    }

    fun onOutputSurface(output: SurfaceOutput) {
        outputs.add(output)
    }

    fun release() {
        if (released.compareAndSet(false, true)) glThread.shutdown()
    }
}
