// Stand-in for an activity-result callback: the real ActivityResultCallback, forwarding to dispatch().
package activityresult

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

interface ResultCallback : ActivityResultCallback<ActivityResult> {
    fun dispatch(result: Any?)

    override fun onActivityResult(result: ActivityResult) = dispatch(result)
}
