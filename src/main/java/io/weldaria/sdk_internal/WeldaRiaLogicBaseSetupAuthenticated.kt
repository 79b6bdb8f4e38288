/*
 * Completes setup by logging in through the base and relaying the result to the listener.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.SetupFailure
import io.weldaria.sdk.utils.listeners.SetupListener

internal suspend fun setupOnAuthenticated(
    base: WeldaRiaLogicBase,
    enableUiDismiss: Boolean,
    setupListener: SetupListener,
) {
    // Success completes setup, while a login error or an invalid status each fails it, wrapped in
    // distinct SetupFailure types.
    base.login(
        enableUiDismiss = enableUiDismiss,
        onSuccess = {
            setupListener.onSetupCompleted()
        },
        onError = {
            setupListener.onSetupFailed(SetupFailure.AuthenticationFailed(it))
        },
        onInvalidStatus = {
            setupListener.onSetupFailed(SetupFailure.InvalidStatus(it))
        },
    )
}
