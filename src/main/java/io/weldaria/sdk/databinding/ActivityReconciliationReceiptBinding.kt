/*
 * Holds the reconciliation receipt screen's views: merchant info and two other sections as nested
 * bindings, plus seven TextViews for date, time and terminal details. The constructor is private,
 * so bind is the only way in; inflate just inflates the layout and passes its root to bind.
 */
package io.weldaria.sdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of activity_reconciliation_receipt, written by hand.
class ActivityReconciliationReceiptBinding private constructor(
    val root: LinearLayout,
    val merchantInfo: LayoutMerchantInfoBinding,
    val startDate: TextView,
    val startTime: TextView,
    val merchantId: TextView,
    val terminalId: TextView,
    val merchantCategoryCode: TextView,
    val systemTraceAuditNumber: TextView,
    val posSoftwareVersionNumber: TextView,
    val layoutReconcileContent: LayoutReconcileContentBinding,
    val receiptTransactionMessage: LayoutReceiptTransactionMessageBinding
) {
    companion object {
        /**
         * With a null parent the inflater builds no layout params for the root, so the root
         * element's layout_ attributes are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityReconciliationReceiptBinding =
            bind(inflater.inflate(R.layout.activity_reconciliation_receipt, null, false))

        /**
         * Each requireViewById throws IllegalArgumentException when its id is missing. A view of
         * another type fails the cast into its TextView or LinearLayout parameter, so a layout
         * mismatch fails here rather than later.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityReconciliationReceiptBinding = ActivityReconciliationReceiptBinding(
            rootView as LinearLayout,
            LayoutMerchantInfoBinding.bind(ViewCompat.requireViewById(rootView, R.id.merchant_info)),
            ViewCompat.requireViewById(rootView, R.id.start_date),
            ViewCompat.requireViewById(rootView, R.id.start_time),
            ViewCompat.requireViewById(rootView, R.id.merchant_id),
            ViewCompat.requireViewById(rootView, R.id.terminal_id),
            ViewCompat.requireViewById(rootView, R.id.merchant_category_code),
            ViewCompat.requireViewById(rootView, R.id.system_trace_audit_number),
            ViewCompat.requireViewById(rootView, R.id.pos_software_version_number),
            LayoutReconcileContentBinding.bind(ViewCompat.requireViewById(rootView, R.id.layout_reconcile_content)),
            LayoutReceiptTransactionMessageBinding.bind(ViewCompat.requireViewById(rootView, R.id.receipt_transaction_message))
        )
    }
}
