/*
 * Recovery paths for opening a payment session. The callback sends each Bundle to
 * handleSessionResponse with the two recovery lambdas, and the functions here install or log in
 * before repeating base.paymentSession with the same arguments. Unlike the data queries, login
 * uses the caller's enableUiDismiss, which is also passed on to the session.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.SessionFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.SessionListener
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fails with UNSUPPORTED_SDK_VERSION on the main dispatcher, and only when the returned lambda is
 * invoked.
 */
internal fun paymentSessionOnUnsupportedVersion(listener: SessionListener): suspend () -> Unit = {
    withContext(Dispatchers.Main) {
        listener.onSessionFailed(SessionFailure.InvalidStatus(listOf(StatusCheckError.UNSUPPORTED_SDK_VERSION)))
    }
}

internal suspend fun paymentSessionOnInstallRequired(
    base: WeldaRiaLogicBase,
    sessionId: String,
    requestId: UUID?,
    finishTimeOut: Long,
    enableReceiptUi: Boolean,
    enableReversal: Boolean,
    enableUiDismiss: Boolean,
    listener: SessionListener,
) {
    // A false install reports NOT_INSTALLED and returns without opening a session.
    if (!base.install()) {
        listener.onSessionFailed(SessionFailure.InvalidStatus(listOf(StatusCheckError.NOT_INSTALLED)))
        return
    }
    base.paymentSession(sessionId, requestId, finishTimeOut, enableReceiptUi, enableReversal, enableUiDismiss, listener)
}

/**
 * enableUiDismiss comes second here but last among the flags in paymentSessionOnInstallRequired,
 * so positional calls must follow each signature.
 */
internal suspend fun paymentSessionOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    enableUiDismiss: Boolean,
    sessionId: String,
    requestId: UUID?,
    finishTimeOut: Long,
    enableReceiptUi: Boolean,
    enableReversal: Boolean,
    listener: SessionListener,
) {
    // Login status errors arrive as SessionFailure.InvalidStatus, and other errors as
    // AuthenticationFailed with the message.
    base.login(
        enableUiDismiss = enableUiDismiss,
        onSuccess = {
            base.paymentSession(sessionId, requestId, finishTimeOut, enableReceiptUi, enableReversal, enableUiDismiss, listener)
        },
        onInvalidStatus = { listener.onSessionFailed(SessionFailure.InvalidStatus(it)) },
        onError = { listener.onSessionFailed(SessionFailure.AuthenticationFailed(it)) },
    )
}

internal fun paymentSessionCallback(
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: SessionListener,
): suspend (Bundle) -> Unit = {
    handleSessionResponse(it, onNotAuthenticated, onInstallRequired, listener)
}
