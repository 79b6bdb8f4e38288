package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.ReconcileFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.ReconcileListener
import java.util.UUID

/**
 * Handles reconciliation when installation is required.
 * This function first runs the installation, and then proceeds with reconciliation if it succeeded.
 *
 * @param reconcileId The UUID of the reconciliation to process
 * @param enableReceiptUi Whether to enable the receipt UI
 * @param enableUiDismiss Whether to enable UI dismissal
 * @param adminPin The admin PIN for authentication
 * @param finishTimeOut Timeout passed on to the reconciliation
 * @param listener Callback for reconciliation status and result
 */
internal suspend fun reconcileOnInstallRequired(
    base: WeldaRiaLogicBase,
    reconcileId: UUID,
    enableReceiptUi: Boolean,
    enableUiDismiss: Boolean,
    adminPin: String?,
    finishTimeOut: Long,
    listener: ReconcileListener
) {
    // Run the installation and check whether it succeeded
    if (!base.install()) {
        // Application not installed - notify via listener
        listener.onReconcileFailed(
            ReconcileFailure.InvalidStatus(listOf(StatusCheckError.NOT_INSTALLED))
        )
    } else {
        // Application is installed - proceed with reconciliation
        base.reconcile(
            reconcileId = reconcileId,
            enableReceiptUi = enableReceiptUi,
            enableUiDismiss = enableUiDismiss,
            adminPin = adminPin,
            finishTimeOut = finishTimeOut,
            listener = listener
        )
    }
}
