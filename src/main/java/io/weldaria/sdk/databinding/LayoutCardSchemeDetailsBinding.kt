/*
 * Binds the card scheme detail layout: two scheme name texts, the data group and its no-data text,
 * and six TextViews for debit, credit and total values on the pos and host sides. The private
 * constructor leaves inflate and bind as the only entry points.
 */
package io.weldaria.sdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_card_scheme_details, written by hand.
class LayoutCardSchemeDetailsBinding private constructor(
    val root: LinearLayout,
    val schemeTextEn: TextView,
    val schemeTextAr: TextView,
    val availableDataLayout: LinearLayout,
    val noDataLayout: TextView,
    val debitPos: TextView,
    val creditPos: TextView,
    val debitHost: TextView,
    val creditHost: TextView,
    val totalPos: TextView,
    val totalHost: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutCardSchemeDetailsBinding {
            val root = inflater.inflate(R.layout.layout_card_scheme_details, parent, false)
            // parent is nullable here: inflate(inflater, null, true) skips addView and returns a
            // binding whose root has no parent.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws IllegalArgumentException for any missing id, so every field is
         * non-null once bind returns.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutCardSchemeDetailsBinding = LayoutCardSchemeDetailsBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.scheme_text_en),
            ViewCompat.requireViewById(rootView, R.id.scheme_text_ar),
            ViewCompat.requireViewById(rootView, R.id.available_data_layout),
            ViewCompat.requireViewById(rootView, R.id.no_data_layout),
            ViewCompat.requireViewById(rootView, R.id.debit_pos),
            ViewCompat.requireViewById(rootView, R.id.credit_pos),
            ViewCompat.requireViewById(rootView, R.id.debit_host),
            ViewCompat.requireViewById(rootView, R.id.credit_host),
            ViewCompat.requireViewById(rootView, R.id.total_pos),
            ViewCompat.requireViewById(rootView, R.id.total_host)
        )
    }
}
