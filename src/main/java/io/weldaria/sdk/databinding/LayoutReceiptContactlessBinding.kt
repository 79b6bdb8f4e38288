/*
 * Binds three data TextViews under a LinearLayout root; bind is the only entry point.
 */
package io.weldaria.sdk.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_receipt_contactless, written by hand.
class LayoutReceiptContactlessBinding private constructor(
    val root: LinearLayout,
    val contactlessLayout: LinearLayout,
    val data1: TextView,
    val data2: TextView,
    val data3: TextView
) {
    companion object {
        /**
         * contactlessLayout is not looked up: it is the root itself, so both fields refer to the
         * same view and hiding either hides the whole layout.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutReceiptContactlessBinding = LayoutReceiptContactlessBinding(
            rootView as LinearLayout,
            rootView,
            ViewCompat.requireViewById(rootView, R.id.data1),
            ViewCompat.requireViewById(rootView, R.id.data2),
            ViewCompat.requireViewById(rootView, R.id.data3)
        )
    }
}
