/*
 * Holds one text in Arabic and English, both defaulting to empty, and parcels them as two strings
 * in that order.
 */
package io.weldaria.sdk.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class LocalizationField(
    val arabic: String = "",
    val english: String = ""
) : Parcelable {
    /**
     * Arabic is written before English, and createFromParcel reads them in the same order, so
     * swapping either side swaps the languages.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(arabic)
        parcel.writeString(english)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<LocalizationField> {
        /**
         * Each readString returns non-null when the parcel was written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): LocalizationField {
            return LocalizationField(
                arabic = parcel.readString()!!,
                english = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LocalizationField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalizationField> = Creator()
    }
}
