package io.weldaria.sdk.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

// A named entry of a receipt, such as its card scheme or transaction type.
@Parcelize
@Serializable
data class NameField(
    val name: LocalizationField
) : Parcelable
