/*
 * Result of fetching one transaction; unlike the page listeners, success data is non-null.
 */
package io.weldaria.sdk.utils.listeners

import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.TransactionData

interface GetTransactionListener {
    fun onSuccess(transactionData: TransactionData)
    fun onFailure(failure: GetDataFailure)
}
