package app.settings

import a7.n_2
import ib.l_2
import jc.d_2
import tb.b0_2

class StoreConfig(
    val name: String,
    handler: d_2?,
    producer: l_2?,
    scope: b0_2?
) {
    /**
     * Volatile so a store written by one thread is seen by other threads.
     */
    @Volatile
    var store: n_2? = null
    
    val lock: Object = Object()
}
