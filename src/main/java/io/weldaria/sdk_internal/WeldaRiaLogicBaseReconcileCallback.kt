/*
 * Wraps handleReconcileResponse as a suspend (Bundle) callback that binds the not-authenticated
 * action, the install-required action and the listener to each answer.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.ReconcileListener

internal fun reconcileCallback(
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: ReconcileListener,
): suspend (Bundle) -> Unit = {
    handleReconcileResponse(it, onNotAuthenticated, onInstallRequired, listener)
}
