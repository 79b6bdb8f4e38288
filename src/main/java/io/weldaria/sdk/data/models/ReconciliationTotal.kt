/*
 * Decoding tolerates missing keys: count falls back to 0 and total to empty.
 */
package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReconciliationTotal(
    val count: Int = 0,
    val total: String = ""
)
