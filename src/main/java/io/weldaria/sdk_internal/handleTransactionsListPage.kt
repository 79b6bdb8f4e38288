/*
 * Forwards a transaction-page response bundle to handleTransactionListPageResponse, passing
 * onInstallRequired as its onPluginUpdateRequired handler, so plugin-update cases run the caller's
 * install-required callback.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.GetTransactionPageListener

internal suspend fun handleTransactionsListPage(
    listener: GetTransactionPageListener,
    bundle: Bundle,

    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
) = handleTransactionListPageResponse(
    listener = listener,
    bundle = bundle,

    onNotAuthenticated = onNotAuthenticated,
    onPluginUpdateRequired = onInstallRequired,
)
