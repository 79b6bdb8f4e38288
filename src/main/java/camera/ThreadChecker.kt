package camera

import android.os.Handler
import android.os.Looper

// Main-thread checks and posting for the camera code.
object ThreadChecker {
    @JvmStatic
    fun checkMainThread() {
        Checks.checkState("Not in application's main thread", Looper.getMainLooper().isCurrentThread)
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper().isCurrentThread) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }
}
