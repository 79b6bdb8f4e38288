/*
 * Owns an effect renderer and runs its work on the GL executor. initialize and runSafely both
 * queue a TaskRunnable there, so they run in the order the executor gives them.
 */
package app.effects

import app.completers.Completer
import app.dispatch2.TaskRunnable
import app.surface.DynamicRangeSpec
import java.util.concurrent.Executor

/** A surface effect processor: initialises its renderer and runs work unless released, on its GL executor. */
class SurfaceEffectProcessor(private val glExecutor: Executor) {
    @JvmField val renderer = EffectRenderer()
    /**
     * Volatile, so a release set on another thread is seen by work on the GL executor.
     */
    @JvmField @Volatile var released = false

    fun initialize(range: DynamicRangeSpec, completer: Completer) = glExecutor.execute(TaskRunnable(this, range, completer))

    fun runSafely(whenReleased: Runnable, otherwise: Runnable) = glExecutor.execute(TaskRunnable(this, whenReleased, otherwise, 21))
}
