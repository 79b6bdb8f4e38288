package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.listeners.GetTransactionListener

internal suspend fun getTransactionByUuidOnNotAuthenticated(
    base: WeldaRiaLogicBase,
    transactionUuid: String,
    enableReceiptUi: Boolean,
    finishTimeOut: Long,
    listener: GetTransactionListener,
) {
    // The lookup is retried only from onSuccess; invalid-status and authentication-failure
    // callbacks are passed to the listener as the matching GetDataFailure.
    base.login(
        finishTimeOut = 30,
        enableUiDismiss = true,
        onSuccess = {
            base.getTransactionByUuid(
                transactionUuid = transactionUuid,
                enableReceiptUi = enableReceiptUi,
                finishTimeOut = finishTimeOut,
                listener = listener,
            )
        },
        onInvalidStatus = { listener.onFailure(GetDataFailure.InvalidStatus(it)) },
        onError = { message -> listener.onFailure(GetDataFailure.AuthenticationFailed(message)) },
    )
}
