/*
 * Decoded from JSON. A missing schemes list becomes empty, while every other field must be
 * present.
 */
package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReconciliationReceipt(
    val date: String,
    val time: String,
    val tid: String,
    val system_trace_audit_number: String,
    val pos_software_version_number: String,
    val merchant: Merchant,
    val schemes: List<ReconciliationSchemes> = emptyList()
)
