// Stand-in name for the real GMS Task.
package tasks

typealias PendingTask = com.google.android.gms.tasks.Task<Any?>
