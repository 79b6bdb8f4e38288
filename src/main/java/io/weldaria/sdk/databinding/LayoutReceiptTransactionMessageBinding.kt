/*
 * Gives the receipt's closing message block typed access to its star lines, the paired Arabic and
 * English message texts and a nested contactless binding. bind casts the root to LinearLayout and
 * looks up each child with ViewCompat.requireViewById, which throws if an id is absent, so this
 * class and the layout must keep the same ids. The private constructor makes bind the only entry
 * point.
 */
package io.weldaria.sdk.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_receipt_transaction_message, written by hand.
class LayoutReceiptTransactionMessageBinding private constructor(
    val root: LinearLayout,
    val textviewStarsFirst: TextView,
    val textviewStarsTwo: TextView,
    val firstMerchantMessageAr: TextView,
    val firstMerchantMessageEn: TextView,
    val secondMerchantMessageAr: TextView,
    val secondMerchantMessageEn: TextView,
    val thanksForUsingMadaAr: TextView,
    val thanksForUsingMadaEn: TextView,
    val pleaseRetainReceiptAr: TextView,
    val pleaseRetainReceiptEn: TextView,
    val contactless: LayoutReceiptContactlessBinding
) {
    companion object {
        @JvmStatic
        fun bind(rootView: View): LayoutReceiptTransactionMessageBinding = LayoutReceiptTransactionMessageBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.textview_stars_first),
            ViewCompat.requireViewById(rootView, R.id.textview_stars_two),
            ViewCompat.requireViewById(rootView, R.id.first_merchant_message_ar),
            ViewCompat.requireViewById(rootView, R.id.first_merchant_message_en),
            ViewCompat.requireViewById(rootView, R.id.second_merchant_message_ar),
            ViewCompat.requireViewById(rootView, R.id.second_merchant_message_en),
            ViewCompat.requireViewById(rootView, R.id.thanks_for_using_mada_ar),
            ViewCompat.requireViewById(rootView, R.id.thanks_for_using_mada_en),
            ViewCompat.requireViewById(rootView, R.id.please_retain_receipt_ar),
            ViewCompat.requireViewById(rootView, R.id.please_retain_receipt_en),
            LayoutReceiptContactlessBinding.bind(ViewCompat.requireViewById(rootView, R.id.contactless))
        )
    }
}
