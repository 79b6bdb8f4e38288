// Stand-in name for the real androidx ActivityResult.
package activityresult

typealias ResultData = androidx.activity.result.ActivityResult
