/*
 * Runs base.install() first and, only when it returns true, hands the listener to
 * base.getUserSession, so no session lookup happens on a failed install.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.SessionFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.CheckSessionListener

internal suspend fun getUserSessionOnInstallRequired(
    base: WeldaRiaLogicBase,
    listener: CheckSessionListener,
) {
    if (!base.install()) {
        // A false install result reaches the listener as one NOT_INSTALLED error.
        listener.onSessionFailed(
            SessionFailure.InvalidStatus(
                listOf(StatusCheckError.NOT_INSTALLED)
            )
        )
        return
    }
    base.getUserSession(listener)
}
