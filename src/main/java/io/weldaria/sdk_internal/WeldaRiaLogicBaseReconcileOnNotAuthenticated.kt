package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.ReconcileFailure
import io.weldaria.sdk.utils.listeners.ReconcileListener
import java.util.UUID

// Handles reconciliation when the user is not authenticated
internal suspend fun reconcileOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    enableUiDismiss: Boolean,
    reconcileId: UUID,
    enableReceiptUi: Boolean,
    adminPin: String?,
    finishTimeOut: Long,
    listener: ReconcileListener
) {
    // Initiates login process and defines callbacks to handle success and failure
    base.login(
        enableUiDismiss = enableUiDismiss,
        onSuccess = {
            // On successful login, proceed with reconciliation
            base.reconcile(
                reconcileId = reconcileId,
                enableReceiptUi = enableReceiptUi,
                enableUiDismiss = enableUiDismiss,
                adminPin = adminPin,
                finishTimeOut = finishTimeOut,
                listener = listener
            )
        },
        onInvalidStatus = {
            // If the status is invalid, notify the listener
            listener.onReconcileFailed(ReconcileFailure.InvalidStatus(it))
        },
        onError = {
            // If authentication fails, notify the listener with the failure reason
            listener.onReconcileFailed(ReconcileFailure.AuthenticationFailed(it))
        }
    )
}
