/*
 * Pairs a localized label with a non-null value of any type and parcels them as the label's two
 * strings followed by the value.
 */
package io.weldaria.sdk.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class LabelField<T : Any>(
    val label: LocalizationField,
    val value: T
) : Parcelable {
    /**
     * The order must match createFromParcel: the label's strings come first, then the value, which
     * must be a type that writeValue can marshal.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        label.writeToParcel(parcel, flags)
        parcel.writeValue(value)
    }

    override fun describeContents(): Int = 0

    /**
     * The type argument is not stored in the parcel, so instances read back are typed
     * LabelField<*>.
     */
    class Creator : Parcelable.Creator<LabelField<*>> {
        override fun createFromParcel(parcel: Parcel): LabelField<*> {
            val label = LocalizationField.CREATOR.createFromParcel(parcel)
            // A missing value is rejected like any other null value
            val value = parcel.readValue(LabelField::class.java.classLoader)!!
            return LabelField(label, value)
        }

        override fun newArray(size: Int): Array<LabelField<*>?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelField<*>> = Creator()
    }
}
