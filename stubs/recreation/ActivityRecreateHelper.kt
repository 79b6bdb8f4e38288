// Stand-in for the reflective activity relaunch helper used below API 28.
package recreation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

object ActivityRecreateHelper {
    @JvmStatic
    val mainHandler = Handler(Looper.getMainLooper())

    private val activityThread: Class<*>? = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()

    @JvmStatic
    val relaunchMethod: Method? = activityThread?.declaredMethods?.firstOrNull { it.name == "requestRelaunchActivity" }?.apply { isAccessible = true }

    @JvmStatic
    val performStopLegacyMethod: Method? = activityThread?.declaredMethods?.firstOrNull {
        it.name == "performStopActivity" && it.parameterTypes.size == 2
    }?.apply { isAccessible = true }

    @JvmStatic
    val performStopMethod: Method? = activityThread?.declaredMethods?.firstOrNull {
        it.name == "performStopActivity" && it.parameterTypes.size == 3
    }?.apply { isAccessible = true }

    @JvmStatic
    val tokenField: Field by lazy { Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true } }

    @JvmStatic
    val mainThreadField: Field by lazy { Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true } }
}
