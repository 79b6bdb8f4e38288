/*
 * Keeps a partial wake lock alive while a started service handles an intent. acquire stores a new
 * lock under a fresh id and tags the intent with that id. complete reads the id back and releases
 * that lock. Both methods synchronize on the object, which guards locks and next.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.os.PowerManager

/** Wake locks held while a started service handles an intent. */
object WakefulIntents {
    private const val EXTRA = "app.dispatch2.wakelock"
    private val locks = HashMap<Int, PowerManager.WakeLock>()
    private var next = 0

    /** Takes a wake lock for [intent] and tags the intent with it. */
    @JvmStatic
    @Synchronized
    fun acquire(context: Context, intent: Intent) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:app.dispatch2")
        // Not reference counted, so one release frees the lock.
        lock.setReferenceCounted(false)
        // The 60-second timeout frees the lock even if complete is never called, though its map
        // entry stays until complete runs.
        lock.acquire(60_000L)
        // Ids start at 1, so 0, the default for a missing extra, never matches a lock.
        val id = ++next
        locks[id] = lock
        intent.putExtra(EXTRA, id)
    }

    /** Releases the wake lock taken for [intent], if any. */
    @JvmStatic
    @Synchronized
    fun complete(intent: Intent) {
        val id = intent.getIntExtra(EXTRA, 0)
        // isHeld skips the release when the lock's timeout has already expired.
        locks.remove(id)?.let { if (it.isHeld) it.release() }
    }
}
