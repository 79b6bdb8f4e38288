// Name for the real GMS Task, as the tasks that chains and calls return.
package tasks

typealias BackedTask = com.google.android.gms.tasks.Task<Any?>
