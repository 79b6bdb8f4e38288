/*
 * Packages an unsupported SDK version failure as a suspend lambda, so the failure is delivered
 * when the caller invokes the returned lambda, not when this function is called.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.SessionFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.CheckSessionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun getUserSessionOnUnsupportedVersion(
    listener: CheckSessionListener,
): suspend () -> Unit = {
    // The listener is notified on the main thread.
    withContext(Dispatchers.Main) {
        // The error list holds exactly one entry, UNSUPPORTED_SDK_VERSION.
        listener.onSessionFailed(
            SessionFailure.InvalidStatus(
                listOf(StatusCheckError.UNSUPPORTED_SDK_VERSION)
            )
        )
    }
}
