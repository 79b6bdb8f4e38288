// Stand-in for an outlined helper: Pigeon proxy-instance failure reports and string joins.
package camerax

import android.util.Log
import support.Failures

object ProxyInstanceFailures {
    /** Reports a channel failure of a new proxy instance. */
    @JvmStatic
    fun reportChannelError(code: String, message: String, details: String, api: String, identifier: kotlin.Any?): kotlin.Any =
        reportFailure(ChannelError(code, message, details), api, identifier)

    /** Reports a failure of a new proxy instance of [api]. */
    @JvmStatic
    fun reportFailure(error: ChannelError, api: String, identifier: kotlin.Any?): kotlin.Any {
        Log.e("PigeonProxyApiRegistrar", "Failed to create new Dart proxy instance of $api with identifier: $identifier", error)
        return Failures.create(error)
    }

    @JvmStatic
    fun concat(causeLabel: String, cause: Throwable?, stacktraceLabel: String, stacktrace: String): String =
        causeLabel + cause + stacktraceLabel + stacktrace
}
