/*
 * Returns false whenever a check cannot be made. It returns true only when the keyguard is
 * unlocked and some running process named exactly as the package has foreground importance.
 */
package camera

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context

/** Whether this app's process is in the foreground (and the screen is not locked). */
object AppState {
    @JvmStatic
    fun isApplicationForeground(context: Context): Boolean {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        if (keyguard != null && keyguard.isKeyguardLocked) return false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
        // runningAppProcesses can return null, which is read here as not in the foreground.
        val processes = manager.runningAppProcesses ?: return false
        val name = context.packageName
        // A process whose name adds a suffix to the package name never matches.
        return processes.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == name
        }
    }
}
