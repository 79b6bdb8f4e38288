package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.listeners.RefundListener
import java.util.UUID

/**
 * Logs in first, then runs the refund from onSuccess with the same arguments. An invalid status
 * becomes RefundFailure.InvalidStatus and an auth failure becomes
 * RefundFailure.AuthenticationFailed. In both cases the listener gets the failure and no refund is
 * attempted. enableUiDismiss is used for both the login and the refund.
 */
internal suspend fun refundOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    enableUiDismiss: Boolean,
    requestId: UUID?,
    amount: Long,
    transactionUuid: String?,
    customerReferenceNumber: String?,
    enableReceiptUi: Boolean,
    enableEditableRefundAmountUi: Boolean,
    enableReversal: Boolean,
    finishTimeOut: Long,
    adminPin: String?,
    listener: RefundListener
) {
    // The first login parameter keeps its default value
    base.login(
        enableUiDismiss = enableUiDismiss,
        onSuccess = {
            base.refund(
                requestId = requestId,
                amount = amount,
                transactionUuid = transactionUuid,
                customerReferenceNumber = customerReferenceNumber,
                enableReceiptUi = enableReceiptUi,
                enableUiDismiss = enableUiDismiss,
                enableEditableRefundAmountUi = enableEditableRefundAmountUi,
                enableReversal = enableReversal,
                finishTimeOut = finishTimeOut,
                adminPin = adminPin,
                listener = listener
            )
        },
        onInvalidStatus = { status ->
            listener.onRefundFailed(
                RefundFailure.InvalidStatus(
                    status
                )
            )
        },
        onError = { message ->
            listener.onRefundFailed(
                RefundFailure.AuthenticationFailed(
                    message
                )
            )
        }
    )
}
