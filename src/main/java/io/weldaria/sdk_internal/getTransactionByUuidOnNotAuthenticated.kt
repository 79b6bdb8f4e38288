package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.listeners.GetTransactionListener

internal suspend fun WeldaRiaLogicBase.getTransactionByUuidOnNotAuthenticated(
    transactionUuid: String,
    enableReceiptUi: Boolean,
    finishTimeOut: Long,
    listener: GetTransactionListener,
) {
    // The lookup is retried only from onAuthenticated; invalid-status and authentication-failure
    // callbacks are passed to the listener as the matching GetDataFailure.
    login(
        status = 30,
        needSuccess = true,
        onAuthenticated = {
            getTransactionByUuid(
                transactionUuid = transactionUuid,
                enableReceiptUi = enableReceiptUi,
                finishTimeOut = finishTimeOut,
                listener = listener,
            )
        },
        onInvalidStatus = { listener.onFailure(GetDataFailure.InvalidStatus(it)) },
        onAuthenticationFailure = { message -> listener.onFailure(GetDataFailure.AuthenticationFailed(message)) },
    )
}
