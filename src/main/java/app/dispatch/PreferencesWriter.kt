/*
 * Keeps an in-memory queue of strings tied to one preferences key. It schedules a
 * RunnableDispatcher on executor for every added item.
 */
package app.dispatch

import android.content.SharedPreferences
import app.dispatch2.RunnableDispatcher
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** A string queue kept in shared preferences; each change is written on [executor]. */
class PreferencesWriter(
    @JvmField val preferences: SharedPreferences,
    @JvmField val key: String,
    @JvmField val separator: String,
    private val executor: Executor
) {
    @JvmField
    val queue = ArrayDeque<String>()

    fun add(item: String) {
        // The queue lock is held only for the add; the dispatcher runs later on executor, one per
        // add.
        synchronized(queue) { queue.add(item) }
        executor.execute(RunnableDispatcher(0, this))
    }
}
