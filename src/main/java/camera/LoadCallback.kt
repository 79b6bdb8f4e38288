package camera

import app.dispatch2.MetadataRepoLoader

/** Told when emoji metadata has loaded or failed. */
interface LoadCallback {
    fun onLoaded(repo: MetadataRepoLoader)

    fun onFailed(error: Throwable)
}
