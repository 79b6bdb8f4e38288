package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.RefundListener

/**
 * Handles a refund response bundle.
 *
 * @param bundle The bundle containing the refund response data
 * @param onNotAuthenticated Callback for when the user is not authenticated
 * @param onInstallRequired Callback for when app installation is required
 * @param listener The listener for refund events
 */
suspend fun handleRefundResult(
    bundle: Bundle,
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: RefundListener
) {
    // Delegate to the shared refund response handling
    handleRefundResponse(bundle, onNotAuthenticated, onInstallRequired, listener)
}
