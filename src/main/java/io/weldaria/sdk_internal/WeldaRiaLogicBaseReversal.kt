/*
 * Recovery steps for a reversal request: a fixed unsupported-version failure, install then retry,
 * log in then retry, and the callback that routes each answer bundle to reversalResult. Both
 * retries call base.reversal again with the caller's original arguments, so the request is sent
 * anew after the step succeeds. A failure of the step itself goes to the listener instead.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.ReversalFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.ReversalListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun reversalOnUnsupportedVersion(listener: ReversalListener): suspend () -> Unit = {
    withContext(Dispatchers.Main) {
        listener.onReversalFailed(ReversalFailure.InvalidStatus(listOf(StatusCheckError.UNSUPPORTED_SDK_VERSION)))
    }
}

internal suspend fun reversalOnInstallRequired(
    base: WeldaRiaLogicBase,
    transactionUuid: String?,
    enableReceiptUi: Boolean,
    enableUiDismiss: Boolean,
    finishTimeOut: Long,
    listener: ReversalListener,
) {
    if (!base.install()) {
        listener.onReversalFailed(ReversalFailure.InvalidStatus(listOf(StatusCheckError.NOT_INSTALLED)))
        return
    }
    base.reversal(transactionUuid, enableReceiptUi, enableUiDismiss, finishTimeOut, listener)
}

/**
 * Takes enableUiDismiss before transactionUuid, unlike reversalOnInstallRequired, so positional
 * callers must keep that order. A login InvalidStatus list reaches the listener unchanged, and any
 * other login error is wrapped as AuthenticationFailed.
 */
internal suspend fun reversalOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    enableUiDismiss: Boolean,
    transactionUuid: String?,
    enableReceiptUi: Boolean,
    finishTimeOut: Long,
    listener: ReversalListener,
) {
    base.login(
        enableUiDismiss = enableUiDismiss,
        onSuccess = { base.reversal(transactionUuid, enableReceiptUi, enableUiDismiss, finishTimeOut, listener) },
        onInvalidStatus = { listener.onReversalFailed(ReversalFailure.InvalidStatus(it)) },
        onError = { listener.onReversalFailed(ReversalFailure.AuthenticationFailed(it)) },
    )
}

internal fun reversalCallback(
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: ReversalListener,
): suspend (Bundle) -> Unit = {
    reversalResult(it, onNotAuthenticated, onInstallRequired, listener)
}
