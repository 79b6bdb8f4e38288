package app.async

/** The real GMS task completion source. */
typealias CompletionSource = com.google.android.gms.tasks.TaskCompletionSource<Any?>
