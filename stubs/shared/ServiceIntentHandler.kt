// Stand-in for the messaging service's intent bookkeeping: it stops once the last handled intent finishes.
package shared

import android.content.Intent

class ServiceIntentHandler {
    @JvmField
    val running = ArrayList<Intent>()
    @JvmField
    @Volatile
    var stopped = false

    fun finish(intent: Intent) {
        synchronized(running) {
            running.remove(intent)
            if (running.isEmpty()) stopped = true
        }
    }
}
