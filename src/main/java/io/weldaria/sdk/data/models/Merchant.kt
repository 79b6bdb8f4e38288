/*
 * Describes a merchant by id, localized name and address, and category code, and parcels it as six
 * strings: id, two for name, two for address, then category_code.
 */
package io.weldaria.sdk.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Merchant(
    val id: String,
    val name: LocalizationField,
    val address: LocalizationField,
    val category_code: String
) : Parcelable {
    /**
     * Name and address each write two strings through LocalizationField, so createFromParcel must
     * read them with its creator at the same positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        name.writeToParcel(parcel, flags)
        address.writeToParcel(parcel, flags)
        parcel.writeString(category_code)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Merchant> {
        /**
         * The arguments are evaluated top to bottom, which matches the order of the writes.
         */
        override fun createFromParcel(parcel: Parcel): Merchant {
            return Merchant(
                id = parcel.readString()!!,
                name = LocalizationField.CREATOR.createFromParcel(parcel),
                address = LocalizationField.CREATOR.createFromParcel(parcel),
                category_code = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Merchant?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Merchant> = Creator()
    }
}
