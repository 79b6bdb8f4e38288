/*
 * Passes the logout result bundle, success callback and listener straight to handleLogoutResponse,
 * which decides how they are used.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.LogoutListener

internal suspend fun logoutResult(
    bundle: Bundle,
    onSuccess: () -> Unit,
    listener: LogoutListener,
) {
    handleLogoutResponse(
        onSuccess = onSuccess,
        bundle = bundle,
        listener = listener
    )
}
