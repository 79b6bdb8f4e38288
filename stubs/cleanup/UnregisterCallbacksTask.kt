// Stand-in for the runnable that unregisters recreation lifecycle callbacks (kind 10).
package cleanup

import android.app.Application
import recreation.ActivityLifecycleCallbacks

class UnregisterCallbacksTask(private val kind: Int, private val application: Application, private val callbacks: ActivityLifecycleCallbacks) : Runnable {
    override fun run() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
