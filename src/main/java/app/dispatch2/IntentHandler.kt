/*
 * Handles messaging intents. processIntent queues a TaskRunnable on executor and returns a Task at
 * once, and that runnable completes the Task. handleIntent stores messages of the two receive
 * actions in the shared MessageStore.
 */
package app.dispatch2

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

/** The messaging service's intent handling: each intent is handled on [executor]. */
class IntentHandler(private val executor: Executor) {
    fun processIntent(intent: Intent): Task<Any?> {
        val completion = TaskCompletionSource<Any?>()
        executor.execute(TaskRunnable(this, intent, completion, 0))
        return completion.task
    }

    /** Keeps a push message of a messaging event for the Dart side. */
    fun handleIntent(intent: Intent) {
        // Intents with any other action are ignored.
        if (intent.action == "com.google.android.c2dm.intent.RECEIVE" || intent.action == "com.google.firebase.MESSAGING_EVENT") {
            // Missing extras become an empty bundle, so such a message has no id and is stored
            // under its hash code.
            MessageStore.getInstance().storeMessage(PushMessage(intent.extras ?: Bundle()))
        }
    }
}
