/*
 * Wraps a LogoutFailure.GeneralFailure notification in a suspend lambda, so the listener hears
 * nothing until the caller invokes the returned lambda.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.LogoutFailure
import io.weldaria.sdk.utils.listeners.LogoutListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun logoutOnUnsupportedVersion(
    listener: LogoutListener,
): suspend () -> Unit = {
    // The listener is notified on the main thread.
    withContext(Dispatchers.Main) {
        listener.onLogoutFailed(LogoutFailure.GeneralFailure)
    }
}
