/*
 * Wraps handleRefundResult as a suspend (Bundle) callback that binds the not-authenticated action,
 * the install-required action and the listener to each answer.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.RefundListener

internal fun refundCallback(
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: RefundListener,
): suspend (Bundle) -> Unit = {
    handleRefundResult(it, onNotAuthenticated, onInstallRequired, listener)
}
