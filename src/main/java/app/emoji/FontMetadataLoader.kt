/*
 * Loads emoji metadata from a font fetched by the given function. load stores the callback under
 * lock and runs a RunnableDispatcher, on executor when one is set and on the calling thread
 * otherwise. cleanUp drops the callback and shuts the executor down.
 */
package app.emoji

import android.content.Context
import app.dispatch2.RunnableDispatcher
import camera.LoadCallback
import fonts.FontFetchResult
import java.util.concurrent.ThreadPoolExecutor

/** Loads emoji metadata from a font fetched by [fetcher], on [executor]. */
class FontMetadataLoader(context: Context, private val fetcher: (Context) -> FontFetchResult) : MetadataLoader {
    @JvmField val context: Context = context.applicationContext
    @JvmField val lock = Any()
    @JvmField var executor: ThreadPoolExecutor? = null
    @JvmField var callback: LoadCallback? = null

    override fun load(callback: LoadCallback) {
        synchronized(lock) { this.callback = callback }
        val runner = RunnableDispatcher(5, this)
        // execute returns Unit, so run() is reached only when executor is null, and then the work
        // finishes before load returns.
        executor?.execute(runner) ?: runner.run()
    }

    /**
     * Calls fetcher with the application context.
     */
    fun fetchFont(): FontFetchResult = fetcher(context)

    fun cleanUp() {
        // Takes the same lock as load; afterwards callback stays null until the next load.
        synchronized(lock) {
            callback = null
            executor?.shutdown()
            executor = null
        }
    }
}
