package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

// One page of the reconciliation list.
@Serializable
data class ReconciliationList(
    val page: Int = 1,
    val page_size: Int = 0,
    val total_count: Int = 0,
    val reconciliations: List<ReconciliationReceipt> = emptyList()
)
