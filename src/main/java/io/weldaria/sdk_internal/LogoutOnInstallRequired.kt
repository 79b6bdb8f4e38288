/*
 * Tries base.install() first: a false result sends LogoutFailure.NotInstalled to the listener,
 * otherwise base.logout runs with the same listener and dismiss flag.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.LogoutFailure
import io.weldaria.sdk.utils.listeners.LogoutListener

internal suspend fun logoutOnInstallRequired(
    base: WeldaRiaLogicBase,
    enableUiDismiss: Boolean,
    listener: LogoutListener,
) {
    if (!base.install()) {
        listener.onLogoutFailed(LogoutFailure.NotInstalled)
        return
    }
    base.logout(
        enableUiDismiss = enableUiDismiss,
        listener = listener,
    )
}
