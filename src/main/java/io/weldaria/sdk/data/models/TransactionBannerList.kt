package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

// One page of the transaction list.
@Serializable
data class TransactionBannerList(
    val page: Int = 1,
    val page_size: Int = 0,
    val total_count: Int = 0,
    val transactions: List<TransactionReceipt> = emptyList()
)
