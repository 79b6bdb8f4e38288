/*
 * Recovery paths for a purchase. purchaseCallback gives each Bundle to handlePurchaseResponse with
 * the two recovery lambdas, and the functions here install or log in, then repeat base.purchase
 * with the same request id, amount, nullable reference number and flags. The caller's
 * enableUiDismiss controls the login screen as well as the purchase.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.PurchaseFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.PurchaseListener
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reports UNSUPPORTED_SDK_VERSION through onPurchaseFailed on the main dispatcher when the lambda
 * runs.
 */
internal fun purchaseOnUnsupportedVersion(listener: PurchaseListener): suspend () -> Unit = {
    withContext(Dispatchers.Main) {
        listener.onPurchaseFailed(PurchaseFailure.InvalidStatus(listOf(StatusCheckError.UNSUPPORTED_SDK_VERSION)))
    }
}

internal suspend fun purchaseOnInstallRequired(
    base: WeldaRiaLogicBase,
    requestId: UUID?,
    amount: Long,
    customerReferenceNumber: String?,
    enableReceiptUi: Boolean,
    enableReversal: Boolean,
    enableUiDismiss: Boolean,
    finishTimeOut: Long,
    listener: PurchaseListener,
) {
    // No purchase is attempted unless install returns true; otherwise the listener receives
    // NOT_INSTALLED.
    if (!base.install()) {
        listener.onPurchaseFailed(PurchaseFailure.InvalidStatus(listOf(StatusCheckError.NOT_INSTALLED)))
        return
    }
    base.purchase(requestId, amount, customerReferenceNumber, enableReceiptUi, enableReversal, enableUiDismiss, finishTimeOut, listener)
}

/**
 * enableUiDismiss comes second here but after enableReversal in purchaseOnInstallRequired, so
 * match each signature when calling positionally.
 */
internal suspend fun purchaseOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    enableUiDismiss: Boolean,
    requestId: UUID?,
    amount: Long,
    customerReferenceNumber: String?,
    enableReceiptUi: Boolean,
    enableReversal: Boolean,
    finishTimeOut: Long,
    listener: PurchaseListener,
) {
    // Login status errors become PurchaseFailure.InvalidStatus, and other errors
    // AuthenticationFailed carrying the message.
    base.login(
        enableUiDismiss = enableUiDismiss,
        onSuccess = {
            base.purchase(requestId, amount, customerReferenceNumber, enableReceiptUi, enableReversal, enableUiDismiss, finishTimeOut, listener)
        },
        onInvalidStatus = { listener.onPurchaseFailed(PurchaseFailure.InvalidStatus(it)) },
        onError = { listener.onPurchaseFailed(PurchaseFailure.AuthenticationFailed(it)) },
    )
}

/**
 * The recovery lambdas come before the listener here, the reverse of the data-query callbacks.
 */
internal fun purchaseCallback(
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: PurchaseListener,
): suspend (Bundle) -> Unit = {
    handlePurchaseResponse(it, onNotAuthenticated, onInstallRequired, listener)
}
