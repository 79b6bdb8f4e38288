/*
 * Wraps handleGetTransactionByUuidResponse as a Bundle callback, fixing the listener and both
 * recovery lambdas before any response arrives.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.GetTransactionListener

internal fun getTransactionByUuidCallback(
    listener: GetTransactionListener,
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
): suspend (Bundle) -> Unit = {
    handleGetTransactionByUuidResponse(listener, it, onNotAuthenticated, onInstallRequired)
}
