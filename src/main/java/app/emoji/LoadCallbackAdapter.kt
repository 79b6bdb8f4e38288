/*
 * Forwards a load outcome to the wrapped callback and then shuts down the executor that did the
 * loading.
 */
package app.emoji

import app.dispatch2.EmojiMetadataRepo
import camera.LoadCallback
import java.util.concurrent.ThreadPoolExecutor

/** Passes the result on and then shuts the loading executor down. */
class LoadCallbackAdapter(private val callback: LoadCallback, private val executor: ThreadPoolExecutor) : LoadCallback {
    override fun onLoaded(repo: EmojiMetadataRepo) {
        try {
            callback.onLoaded(repo)
        } finally {
            // The finally block shuts the executor down even when the callback throws; the
            // exception still propagates.
            executor.shutdown()
        }
    }

    override fun onFailed(error: Throwable) {
        try {
            callback.onFailed(error)
        } finally {
            executor.shutdown()
        }
    }
}
