/*
 * Recovery paths for fetching one reconciliation by UUID. The callback hands each response Bundle,
 * with two recovery lambdas, to handleGetReconcileResponse. The functions here install or log in,
 * then call base.getReconciliationByUuid again with the same arguments.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.GetReconcileListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the lambda instead of failing at once, so the report happens only when it runs, and then
 * on the main dispatcher.
 */
internal fun getReconciliationByUuidOnUnsupportedVersion(listener: GetReconcileListener): suspend () -> Unit = {
    withContext(Dispatchers.Main) {
        listener.onFailure(GetDataFailure.InvalidStatus(listOf(StatusCheckError.UNSUPPORTED_SDK_VERSION)))
    }
}

internal suspend fun getReconciliationByUuidOnInstallRequired(
    base: WeldaRiaLogicBase,
    reconciliationUuid: String,
    enableReceiptUi: Boolean,
    finishTimeOut: Long,
    listener: GetReconcileListener,
) {
    // A failed install reports NOT_INSTALLED and stops, so the fetch is repeated only after a
    // successful install.
    if (!base.install()) {
        listener.onFailure(GetDataFailure.InvalidStatus(listOf(StatusCheckError.NOT_INSTALLED)))
        return
    }
    base.getReconciliationByUuid(reconciliationUuid, enableReceiptUi, finishTimeOut, listener)
}

internal suspend fun getReconciliationByUuidOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    reconciliationUuid: String,
    enableReceiptUi: Boolean,
    finishTimeOut: Long,
    listener: GetReconcileListener,
) {
    // Login always allows UI dismissal here; its status errors reach the listener as InvalidStatus
    // and other errors as AuthenticationFailed.
    base.login(
        enableUiDismiss = true,
        onSuccess = { base.getReconciliationByUuid(reconciliationUuid, enableReceiptUi, finishTimeOut, listener) },
        onInvalidStatus = { listener.onFailure(GetDataFailure.InvalidStatus(it)) },
        onError = { listener.onFailure(GetDataFailure.AuthenticationFailed(it)) },
    )
}

internal fun getReconciliationByUuidCallback(
    listener: GetReconcileListener,
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
): suspend (Bundle) -> Unit = {
    handleGetReconcileResponse(listener, it, onNotAuthenticated, onInstallRequired)
}
