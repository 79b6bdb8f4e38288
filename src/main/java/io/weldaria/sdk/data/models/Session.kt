package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

// A closed payment session and the transactions made in it.
@Serializable
data class Session(
    val id: String? = null,
    val transactions: List<TransactionReceipt> = emptyList()
)
