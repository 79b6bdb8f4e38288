/*
 * Checks the install state through base.install() before refunding. When it returns true, every
 * refund argument and the listener go to base.refund unchanged. When it returns false, the
 * listener gets an InvalidStatus failure listing NOT_INSTALLED, and no refund is attempted.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.RefundListener
import java.util.UUID

internal suspend fun refundOnInstallRequired(
    base: WeldaRiaLogicBase,
    requestId: UUID?,
    amount: Long,
    transactionUuid: String?,
    customerReferenceNumber: String?,
    enableReceiptUi: Boolean,
    enableUiDismiss: Boolean,
    enableEditableRefundAmountUi:Boolean,
    enableReversal: Boolean,
    finishTimeOut: Long,
    adminPin: String?,
    listener:RefundListener
){
    if (!base.install()) {
        listener.onRefundFailed(
            RefundFailure.InvalidStatus(
                listOf(
                    StatusCheckError.NOT_INSTALLED
                )
            )
        )
        // Returning here keeps base.refund from running after the not-installed failure has
        // already been reported to the listener.
        return
    }
    base.refund(
        requestId,
        amount,
        transactionUuid,
        customerReferenceNumber,
        enableReceiptUi,
        enableUiDismiss,
        enableEditableRefundAmountUi,
        enableReversal,
        finishTimeOut,
        adminPin,
        listener
    )
}
