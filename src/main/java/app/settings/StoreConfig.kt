/*
 * Holds a store's name and a lazily filled, lock-guarded DataStore slot; the other constructor
 * arguments are not kept.
 */
package app.settings

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

class StoreConfig(
    val name: String,
    handler: ReplaceFileCorruptionHandler<Preferences>?,
    producer: ((Context) -> List<DataMigration<Preferences>>)?,
    scope: CoroutineScope?
) {
    /**
     * Null until a store is assigned; volatile so other threads see the assigned instance.
     */
    @Volatile
    var store: DataStore<Preferences>? = null
    
    val lock: Object = Object()
}
