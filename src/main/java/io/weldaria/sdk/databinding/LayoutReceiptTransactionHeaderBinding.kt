/*
 * Holds direct references to the nine text fields of the receipt's transaction header, so callers
 * can fill them without repeated lookups. bind casts the given root to LinearLayout and resolves
 * each child by id with ViewCompat.requireViewById. That call throws instead of returning null, so
 * a layout missing any of these ids fails at bind time rather than later. The private constructor
 * leaves bind as the only way to build one.
 */
package io.weldaria.sdk.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_receipt_transaction_header, written by hand.
class LayoutReceiptTransactionHeaderBinding private constructor(
    val root: LinearLayout,
    val startDate: TextView,
    val startTime: TextView,
    val bankId: TextView,
    val merchantId: TextView,
    val terminalId: TextView,
    val merchantCategoryCode: TextView,
    val systemTraceAuditNumber: TextView,
    val posSoftwareVersionNumber: TextView,
    val retrievalReferenceNumber: TextView
) {
    companion object {
        @JvmStatic
        fun bind(rootView: View): LayoutReceiptTransactionHeaderBinding = LayoutReceiptTransactionHeaderBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.start_date),
            ViewCompat.requireViewById(rootView, R.id.start_time),
            ViewCompat.requireViewById(rootView, R.id.bank_id),
            ViewCompat.requireViewById(rootView, R.id.merchant_id),
            ViewCompat.requireViewById(rootView, R.id.terminal_id),
            ViewCompat.requireViewById(rootView, R.id.merchant_category_code),
            ViewCompat.requireViewById(rootView, R.id.system_trace_audit_number),
            ViewCompat.requireViewById(rootView, R.id.pos_software_version_number),
            ViewCompat.requireViewById(rootView, R.id.retrieval_reference_number)
        )
    }
}
