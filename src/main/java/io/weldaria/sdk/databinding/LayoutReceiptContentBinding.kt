/*
 * Groups the receipt's header, body and message sections, each as a nested binding built from a
 * child of the LinearLayout root.
 */
package io.weldaria.sdk.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_receipt_content, written by hand.
class LayoutReceiptContentBinding private constructor(
    val root: LinearLayout,
    val receiptTransactionHeader: LayoutReceiptTransactionHeaderBinding,
    val receiptTransactionBody: LayoutReceiptTransactionBodyBinding,
    val receiptTransactionMessage: LayoutReceiptTransactionMessageBinding
) {
    companion object {
        /**
         * Sections bind in the order header, body, message; the first missing id throws
         * IllegalArgumentException before the later ones are looked up.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutReceiptContentBinding = LayoutReceiptContentBinding(
            rootView as LinearLayout,
            LayoutReceiptTransactionHeaderBinding.bind(ViewCompat.requireViewById(rootView, R.id.receipt_transaction_header)),
            LayoutReceiptTransactionBodyBinding.bind(ViewCompat.requireViewById(rootView, R.id.receipt_transaction_body)),
            LayoutReceiptTransactionMessageBinding.bind(ViewCompat.requireViewById(rootView, R.id.receipt_transaction_message))
        )
    }
}
