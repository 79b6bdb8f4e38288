/*
 * Holds the transaction receipt screen's root and two nested bindings, merchant info and receipt
 * content, each bound from a child found under the root.
 */
package io.weldaria.sdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of activity_transaction_receipt, written by hand.
class ActivityTransactionReceiptBinding private constructor(
    val root: LinearLayout,
    val merchantInfo: LayoutMerchantInfoBinding,
    val receiptsContent: LayoutReceiptContentBinding
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityTransactionReceiptBinding =
            bind(inflater.inflate(R.layout.activity_transaction_receipt, null, false))

        /**
         * Arguments run in order, so merchant_info is bound before receipts_content is looked up;
         * a missing id throws IllegalArgumentException.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityTransactionReceiptBinding = ActivityTransactionReceiptBinding(
            rootView as LinearLayout,
            LayoutMerchantInfoBinding.bind(ViewCompat.requireViewById(rootView, R.id.merchant_info)),
            LayoutReceiptContentBinding.bind(ViewCompat.requireViewById(rootView, R.id.receipts_content))
        )
    }
}
