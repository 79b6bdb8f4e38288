package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.listeners.SetupListener

/**
 * Setup is just login: each login outcome is forwarded unchanged to the matching SetupListener
 * callback.
 */
internal suspend fun WeldaRiaLogicBase.setupAuthenticated(
    enableUiDismiss: Boolean,
    setupListener: SetupListener,
) {
    this.login(
        enableUiDismiss = enableUiDismiss,
        onLoginSucceed = {
            setupListener.onSetupCompleted()
        },
        onLoginError = {
            setupListener.onFailure(it)
        },
        onTerminalSetupRequired = {
            setupListener.onTerminalSetupRequired(it)
        },
    )
}
