/*
 * Pairs an intent with the completer that finishes when its handling ends or times out.
 */
package app.dispatch2

import android.content.Intent
import completion.CompletableCallback

/** An intent handed to the messaging service, finished by [completer] (also on timeout). */
class IntentTimeoutHandler(@JvmField val intent: Intent) {
    @JvmField
    val completer = CompletableCallback()
}
