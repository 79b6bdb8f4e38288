/*
 * Callers get the loaded EmojiMetadataRepo, or the Throwable that stopped the load.
 */
package camera

import app.dispatch2.EmojiMetadataRepo

/** Told when emoji metadata has loaded or failed. */
interface LoadCallback {
    fun onLoaded(repo: EmojiMetadataRepo)

    fun onFailed(error: Throwable)
}
