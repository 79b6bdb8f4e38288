// Stand-in for an outlined helper (obfuscated name): Pigeon proxy-instance failure reports and string joins.
package androidx.datastore.preferences.protobuf

import android.util.Log
import camerax.ChannelError
import support.Failures

object f_2 {
    /** Reports a channel failure of a new proxy instance. */
    @JvmStatic
    fun A(code: String, message: String, details: String, api: String, identifier: kotlin.Any?): kotlin.Any =
        B(ChannelError(code, message, details), api, identifier)

    /** Reports a failure of a new proxy instance of [api]. */
    @JvmStatic
    fun B(error: ChannelError, api: String, identifier: kotlin.Any?): kotlin.Any {
        Log.e("PigeonProxyApiRegistrar", "Failed to create new Dart proxy instance of $api with identifier: $identifier", error)
        return Failures.create(error)
    }

    @JvmStatic
    fun l(a: String, b: Throwable?, c: String, d: String): String = a + b + c + d
}
