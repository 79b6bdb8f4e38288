/*
 * Recovery paths for fetching a page of transactions. The callback sends each Bundle to
 * handleTransactionsListPage with the two recovery lambdas, and the functions here install or log
 * in before repeating base.getTransactionsList. Every filter is forwarded exactly as received, so
 * null dates, reference number or flags stay null in the repeated call.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.GetTransactionPageListener
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reports UNSUPPORTED_SDK_VERSION on the main dispatcher when the returned lambda runs, not when
 * it is built.
 */
internal fun getTransactionsListOnUnsupportedVersion(listener: GetTransactionPageListener): suspend () -> Unit = {
    withContext(Dispatchers.Main) {
        listener.onFailure(GetDataFailure.InvalidStatus(listOf(StatusCheckError.UNSUPPORTED_SDK_VERSION)))
    }
}

internal suspend fun getTransactionsListOnInstallRequired(
    base: WeldaRiaLogicBase,
    page: Int,
    pageSize: Int,
    startDate: LocalDateTime?,
    endDate: LocalDateTime?,
    customerReferenceNumber: String?,
    isReconciled: Boolean?,
    isApproved: Boolean?,
    listener: GetTransactionPageListener,
) {
    // Install must succeed before the list is requested again; a false result reports
    // NOT_INSTALLED and returns.
    if (!base.install()) {
        listener.onFailure(GetDataFailure.InvalidStatus(listOf(StatusCheckError.NOT_INSTALLED)))
        return
    }
    base.getTransactionsList(page, pageSize, startDate, endDate, customerReferenceNumber, isReconciled, isApproved, listener)
}

internal suspend fun getTransactionsListOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    page: Int,
    pageSize: Int,
    startDate: LocalDateTime?,
    endDate: LocalDateTime?,
    customerReferenceNumber: String?,
    isReconciled: Boolean?,
    isApproved: Boolean?,
    listener: GetTransactionPageListener,
) {
    // Login always runs with UI dismissal enabled; status errors map to InvalidStatus and other
    // errors to AuthenticationFailed.
    base.login(
        enableUiDismiss = true,
        onSuccess = {
            base.getTransactionsList(page, pageSize, startDate, endDate, customerReferenceNumber, isReconciled, isApproved, listener)
        },
        onInvalidStatus = { listener.onFailure(GetDataFailure.InvalidStatus(it)) },
        onError = { listener.onFailure(GetDataFailure.AuthenticationFailed(it)) },
    )
}

internal fun getTransactionsListCallback(
    listener: GetTransactionPageListener,
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
): suspend (Bundle) -> Unit = {
    handleTransactionsListPage(listener, it, onNotAuthenticated, onInstallRequired)
}
