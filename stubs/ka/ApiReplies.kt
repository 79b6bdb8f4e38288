// Stand-in for the generated reply helper: [value] on success, [code, message, details] on failure.
package ka

import android.util.Log

object ApiReplies {
    @JvmStatic
    fun reply(call: () -> Any?): List<Any?> =
        try {
            listOf(call())
        } catch (e: Throwable) {
            if (e is PluginError) listOf(e.code, e.errorMessage, e.details)
            else listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
        }
}
