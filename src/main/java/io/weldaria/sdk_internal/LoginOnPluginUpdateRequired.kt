/*
 * Installs first, then logs in: if base.install() returns false, onInvalidStatus receives
 * NOT_INSTALLED; otherwise every argument and callback passes unchanged to base.login.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.StatusCheckError

internal suspend fun loginPluginUpdateRequired(
    base: WeldaRiaLogicBase,
    finishTimeOut: Long,
    enableUiDismiss: Boolean,
    onSuccess: suspend () -> Unit,
    onInvalidStatus: suspend (errors: List<StatusCheckError>) -> Unit,
    onError: suspend (error: String) -> Unit,
) {
    if (!base.install()) {
        onInvalidStatus(listOf(StatusCheckError.NOT_INSTALLED))
        // Returning here keeps login from running after a failed install.
        return
    }
    base.login(
        finishTimeOut = finishTimeOut,
        enableUiDismiss = enableUiDismiss,
        onSuccess = onSuccess,
        onInvalidStatus = onInvalidStatus,
        onError = onError,
    )
}
