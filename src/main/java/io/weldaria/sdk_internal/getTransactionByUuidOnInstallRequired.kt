/*
 * Retries a transaction lookup by UUID once installation succeeds, or else reports the missing
 * install to the listener.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.GetTransactionListener

internal suspend fun getTransactionByUuidOnInstallRequired(
    base: WeldaRiaLogicBase,
    transactionUuid: String,
    enableReceiptUi: Boolean,
    finishTimeOut: Long,
    listener: GetTransactionListener,
) {
    // install() is awaited first; false skips the lookup and yields InvalidStatus holding only
    // NOT_INSTALLED, while true forwards the caller's arguments unchanged.
    if(base.install()) base.getTransactionByUuid(
        transactionUuid = transactionUuid,
        enableReceiptUi = enableReceiptUi,
        finishTimeOut = finishTimeOut,
        listener = listener,
    ) else listener.onFailure(
        failure = GetDataFailure.InvalidStatus(
            listOf(
                StatusCheckError.NOT_INSTALLED
            )
        )
    )
}
