/*
 * Applies the same recovery pattern to paged reconciliation lists. Page, pageSize and the nullable
 * date range go unchanged into every repeated base.getReconciliationListPage call. The callback
 * routes each Bundle to handleGetReconciliationListPageResponse with the two recovery lambdas.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.GetReconciliationPageListener
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delivers UNSUPPORTED_SDK_VERSION on the main dispatcher, and only once the returned lambda is
 * invoked.
 */
internal fun getReconciliationListPageOnUnsupportedVersion(listener: GetReconciliationPageListener): suspend () -> Unit = {
    withContext(Dispatchers.Main) {
        listener.onFailure(GetDataFailure.InvalidStatus(listOf(StatusCheckError.UNSUPPORTED_SDK_VERSION)))
    }
}

internal suspend fun getReconciliationListPageOnInstallRequired(
    base: WeldaRiaLogicBase,
    page: Int,
    pageSize: Int,
    startDate: LocalDateTime?,
    endDate: LocalDateTime?,
    listener: GetReconciliationPageListener,
) {
    // Without a successful install, the listener gets NOT_INSTALLED and no page request is made.
    if (!base.install()) {
        listener.onFailure(GetDataFailure.InvalidStatus(listOf(StatusCheckError.NOT_INSTALLED)))
        return
    }
    base.getReconciliationListPage(page, pageSize, startDate, endDate, listener)
}

internal suspend fun getReconciliationListPageOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    page: Int,
    pageSize: Int,
    startDate: LocalDateTime?,
    endDate: LocalDateTime?,
    listener: GetReconciliationPageListener,
) {
    // UI dismissal is fixed to true; login status errors become InvalidStatus and other errors
    // AuthenticationFailed with the message.
    base.login(
        enableUiDismiss = true,
        onSuccess = { base.getReconciliationListPage(page, pageSize, startDate, endDate, listener) },
        onInvalidStatus = { listener.onFailure(GetDataFailure.InvalidStatus(it)) },
        onError = { listener.onFailure(GetDataFailure.AuthenticationFailed(it)) },
    )
}

internal fun getReconciliationListPageCallback(
    listener: GetReconciliationPageListener,
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
): suspend (Bundle) -> Unit = {
    handleGetReconciliationListPageResponse(listener, it, onNotAuthenticated, onInstallRequired)
}
