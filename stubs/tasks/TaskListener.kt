// Stand-in name for the real GMS OnCompleteListener.
package tasks

typealias TaskListener = com.google.android.gms.tasks.OnCompleteListener<Any?>
