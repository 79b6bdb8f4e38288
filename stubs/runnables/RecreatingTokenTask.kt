// Stand-in for the runnable that hands the recreating activity's token to its callbacks (kind 11).
package runnables

import recreation.ActivityLifecycleCallbacks

class RecreatingTokenTask(private val kind: Int, private val callbacks: ActivityLifecycleCallbacks, private val token: Any) : Runnable {
    override fun run() {
        callbacks.currentlyRecreatingToken = token
    }
}
