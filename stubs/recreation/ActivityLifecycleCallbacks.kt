// Stand-in for the callbacks that watch one activity while it is recreated.
package recreation

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbacks(activity: Activity) : Application.ActivityLifecycleCallbacks {
    @JvmField var activity: Activity? = activity
    @JvmField var currentlyRecreatingToken: Any? = null
    @JvmField var destroyed = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * Ignores start and pause, unlike AndroidX's ActivityRecreator callbacks, which track start
     * and may queue a stop on pause.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        if (this.activity === activity) {
            this.activity = null
            destroyed = true
        }
    }
}
