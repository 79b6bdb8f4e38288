/*
 * Loads the emoji font config on a one-thread executor created for each load. The executor goes
 * along with the callback to the queued task.
 */
package app.emoji

import android.content.Context
import app.dispatch2.TaskRunnable
import camera.LoadCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Loads the emoji font config on a background thread of its own. */
class BackgroundFontLoader(context: Context) : MetadataLoader {
    @JvmField
    val context: Context = context.applicationContext

    override fun load(callback: LoadCallback) {
        // At most one thread, made on demand; with core timeout allowed, the thread exits after 15
        // idle seconds.
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingQueue())
        executor.allowCoreThreadTimeOut(true)
        // The executor itself goes to the task with the callback.
        executor.execute(TaskRunnable(this, callback, executor, 3))
    }
}
