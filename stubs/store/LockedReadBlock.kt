// Stand-in for the data store's read that runs under its coordinator lock.
package store

import app.pipeline.PipelineHolder

class LockedReadBlock(private val store: PersistentStore, private val holder: PipelineHolder, private val extra: Any?) {
    suspend fun invoke(): Any? = PersistentStore.readState(store, true)
}
