/*
 * Result of fetching one reconciliation by UUID; a successful result may still be null.
 */
package io.weldaria.sdk.utils.listeners

import io.weldaria.sdk.data.models.ReconciliationReceipt
import io.weldaria.sdk.utils.enums.GetDataFailure

interface GetReconcileListener {
    fun onSuccess(receipt: ReconciliationReceipt?)
    fun onFailure(failure: GetDataFailure)
}
