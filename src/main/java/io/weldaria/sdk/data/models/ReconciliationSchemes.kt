/*
 * Per-scheme terminal and host summaries; each field is required when decoding JSON.
 */
package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReconciliationSchemes(
    val name: LabelField<String>,
    val pos: ReconciliationSummary,
    val host: ReconciliationSummary
)
