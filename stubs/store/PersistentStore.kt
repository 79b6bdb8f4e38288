// Stand-in for a file-backed data store: reads its state from the file and caches it.
package store

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File

class PersistentStore(@JvmField val file: File) {
    @JvmField val cache = Cache()
    private val coordinator = Coordinator()

    class Cache {
        @Volatile
        @JvmField
        var current: StoreState? = null

        fun update(state: StoreState) {
            current = state
        }
    }

    class Coordinator {
        private val mutex = Mutex()

        suspend fun withLock(block: LockedReadBlock): Any? = mutex.withLock { block.invoke() }
    }

    fun coordinator() = coordinator

    companion object {
        @JvmStatic
        suspend fun readState(store: PersistentStore, locked: Boolean): Any? =
            StoreState(if (store.file.exists()) store.file.readText() else null)
    }
}
