/*
 * Holds transaction receipts plus flags, made Parcelable for Android Bundles and Serializable for
 * kotlinx.serialization encoding.
 */
package io.weldaria.sdk.utils.enums

import android.os.Parcelable
import io.weldaria.sdk.data.models.TransactionReceipt
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class TransactionData(
  val receipts: List<TransactionReceipt>?,
  val isNewTransaction: Boolean?,
  val networkType:String? = "null"
) : Parcelable
