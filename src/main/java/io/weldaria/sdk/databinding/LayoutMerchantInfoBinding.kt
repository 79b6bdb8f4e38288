/*
 * Binds the merchant name and address texts, paired Ar and En, under a LinearLayout root. It has
 * no inflate, so callers bind an included view.
 */
package io.weldaria.sdk.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_merchant_info, written by hand.
class LayoutMerchantInfoBinding private constructor(
    val root: LinearLayout,
    val merchantNameAr: TextView,
    val merchantNameEn: TextView,
    val merchantAddressAr: TextView,
    val merchantAddressEn: TextView
) {
    companion object {
        /**
         * Any missing id throws IllegalArgumentException from requireViewById, and a root that is
         * not a LinearLayout fails the cast.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutMerchantInfoBinding = LayoutMerchantInfoBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.merchant_name_ar),
            ViewCompat.requireViewById(rootView, R.id.merchant_name_en),
            ViewCompat.requireViewById(rootView, R.id.merchant_address_ar),
            ViewCompat.requireViewById(rootView, R.id.merchant_address_en)
        )
    }
}
