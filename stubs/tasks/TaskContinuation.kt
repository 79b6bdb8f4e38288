// Name for the real GMS Continuation.
package tasks

typealias TaskContinuation = com.google.android.gms.tasks.Continuation<Any?, Any?>
