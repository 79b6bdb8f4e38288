/*
 * Identifies the main thread by comparing the current thread with the main Looper's thread.
 */
package camera

import android.os.Handler
import android.os.Looper

// Main-thread checks and posting for the camera code.
object ThreadChecker {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()

    @JvmStatic
    fun checkMainThread() {
        check(isMainThread()) { "Not in application's main thread" }
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // Off the main thread the runnable is posted and runs asynchronously; on the main thread
        // it runs synchronously.
        if (isMainThread()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }
}
