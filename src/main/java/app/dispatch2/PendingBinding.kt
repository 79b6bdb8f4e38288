/*
 * Pairs an intent with a TaskCompletionSource whose task finishes once the intent has been
 * handled.
 */
package app.dispatch2

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

/** An intent sent to the bound messaging service; [completion] finishes when it is handled. */
class PendingBinding(@JvmField val intent: Intent) {
    @JvmField
    val completion = TaskCompletionSource<Any?>()
}
