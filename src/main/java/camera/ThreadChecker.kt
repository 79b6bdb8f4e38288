package camera

import android.os.Looper

/** Main-thread checks. */
object ThreadChecker {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()

    @JvmStatic
    fun checkMainThread() {
        check(isMainThread()) { "Not in application's main thread" }
    }
}
