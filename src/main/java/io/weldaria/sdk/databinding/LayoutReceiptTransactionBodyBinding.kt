/*
 * Binds the twenty TextViews of a receipt's transaction body. Most come in Ar and En pairs for
 * card scheme, payment type, amount, status, verification method and approval code, plus single
 * pan, expiry, end date and end time views. It has no inflate, so callers bind an already inflated
 * or included layout.
 */
package io.weldaria.sdk.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_receipt_transaction_body, written by hand.
class LayoutReceiptTransactionBodyBinding private constructor(
    val root: LinearLayout,
    val cardSchemeAr: TextView,
    val cardSchemeEn: TextView,
    val paymentTypeAr: TextView,
    val paymentTypeEn: TextView,
    val pan: TextView,
    val cardExpireDate: TextView,
    val purchaseAmountLabelAr: TextView,
    val purchaseAmountLabelEn: TextView,
    val purchaseAmountValueAr: TextView,
    val purchaseAmountValueEn: TextView,
    val statusMessageAr: TextView,
    val statusMessageEn: TextView,
    val verificationMethodAr: TextView,
    val verificationMethodEn: TextView,
    val approveCodeLabelAr: TextView,
    val approveCodeLabelEn: TextView,
    val approveCodeValueAr: TextView,
    val approveCodeValueEn: TextView,
    val endDate: TextView,
    val endTime: TextView
) {
    /**
     * The private constructor makes this bind the only way to get an instance.
     */
    companion object {
        /**
         * Each id goes through requireViewById, which throws IllegalArgumentException when the id
         * is absent, and its unchecked result is cast to TextView, so a view of another type
         * throws ClassCastException. Arguments are evaluated in order, so the first failing id
         * stops the build before the rest are looked up.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutReceiptTransactionBodyBinding = LayoutReceiptTransactionBodyBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.card_scheme_ar),
            ViewCompat.requireViewById(rootView, R.id.card_scheme_en),
            ViewCompat.requireViewById(rootView, R.id.payment_type_ar),
            ViewCompat.requireViewById(rootView, R.id.payment_type_en),
            ViewCompat.requireViewById(rootView, R.id.pan),
            ViewCompat.requireViewById(rootView, R.id.card_expire_date),
            ViewCompat.requireViewById(rootView, R.id.purchase_amount_label_ar),
            ViewCompat.requireViewById(rootView, R.id.purchase_amount_label_en),
            ViewCompat.requireViewById(rootView, R.id.purchase_amount_value_ar),
            ViewCompat.requireViewById(rootView, R.id.purchase_amount_value_en),
            ViewCompat.requireViewById(rootView, R.id.status_message_ar),
            ViewCompat.requireViewById(rootView, R.id.status_message_en),
            ViewCompat.requireViewById(rootView, R.id.verification_method_ar),
            ViewCompat.requireViewById(rootView, R.id.verification_method_en),
            ViewCompat.requireViewById(rootView, R.id.approve_code_label_ar),
            ViewCompat.requireViewById(rootView, R.id.approve_code_label_en),
            ViewCompat.requireViewById(rootView, R.id.approve_code_value_ar),
            ViewCompat.requireViewById(rootView, R.id.approve_code_value_en),
            ViewCompat.requireViewById(rootView, R.id.end_date),
            ViewCompat.requireViewById(rootView, R.id.end_time)
        )
    }
}
