/*
 * Bundle callback passing each logout response, with onSuccess and the listener, to logoutResult.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.LogoutListener

internal fun logoutCallback(
    onSuccess: () -> Unit,
    listener: LogoutListener,
): suspend (Bundle) -> Unit = {
    logoutResult(it, onSuccess, listener)
}
