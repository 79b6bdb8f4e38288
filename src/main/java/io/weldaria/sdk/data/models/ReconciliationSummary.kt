package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

// Debit, credit and overall totals of one card scheme, as counted by the terminal or the host.
@Serializable
data class ReconciliationSummary(
    val debit: ReconciliationTotal,
    val credit: ReconciliationTotal,
    val total: ReconciliationTotal
)
