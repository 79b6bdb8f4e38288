/*
 * Renders a transaction receipt into a bitmap by starting an activity that inflates the receipt
 * layout, fills it from the receipt, then measures and draws the view tree onto a canvas at a
 * fixed width and hands the bitmap to a listener. linkToBitmap stores the receipt, listener, font
 * size and width in companion fields, and the new instance reads them from there in onCreate. The
 * activity finishes itself in onCreate, so onDestroy follows right after. The companion fields are
 * shared by the whole process, so a second call made before the first activity instance is
 * constructed replaces the first call's receipt and listener.
 */
package io.weldaria.sdk.receipt.transaction

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.content.pm.ActivityInfo

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import io.weldaria.sdk.data.models.TransactionReceipt
import io.weldaria.sdk.databinding.ActivityTransactionReceiptBinding
import io.weldaria.sdk.databinding.LayoutReceiptContentBinding
import io.weldaria.sdk.utils.formatNumberToArabic
import io.weldaria.sdk.utils.setFont
import io.weldaria.sdk.utils.setTextOrHide
import io.weldaria.sdk.utils.listeners.BitmapListener

internal class TransactionReceiptActivity : AppCompatActivity() {

    companion object {
        /**
         * Holds the receipt from the most recent linkToBitmap call; nothing clears it, so it stays
         * set after the activity finishes.
         */
        private var transactionReceipt: TransactionReceipt? = null
        /**
         * Replaced on each linkToBitmap call; each activity instance copies it into its own result
         * field when constructed.
         */
        private var action: (Bitmap?) -> Unit = {}

        // response with Receipt Bitmap or Null if occurs error
        fun linkToBitmap(
            context: Context,
            receipt: TransactionReceipt,
            width: Int?,
            listener: BitmapListener,
            fontSize: Int,
        ) {
            // Wrapping the listener lets onCreate and onDestroy call it the same way. The activity
            // started here takes it as its own result.
            action = { listener.result(it) }
            TransactionReceiptActivity.fontSize = fontSize
            // A null width keeps the previous value: after a call with 512, a later call with null
            // still renders 512 pixels wide, and with no earlier width the default 384 is used.
            if (width != null) {
                receiptWidth = width
            }

            // Must be stored before startActivity, because the new instance reads it from this
            // field in onCreate.
            transactionReceipt = receipt
            Intent(context, TransactionReceiptActivity::class.java).apply {
                putExtra("fontSize", fontSize)
                putExtra("receiptWidth", width)
                // NEW_TASK lets a context that is not an activity, such as the application
                // context, start the activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also(context::startActivity)
        }

        /**
         * linkToBitmap always overwrites this before starting the activity.
         */
        private var fontSize = 1
        private var receiptWidth = 384
    }

    // The listener of the call that started this activity; a no-op once the result is delivered.
    private var result = action

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 26 (O) the orientation is NOSENSOR; on every other level it is LOCKED. It is set
        // before super.onCreate.
        requestedOrientation = when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O -> ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
            else -> ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
        super.onCreate(savedInstanceState)

        // The binding is never passed to setContentView; its view tree is only measured and drawn
        // into the bitmap.
        val binding = ActivityTransactionReceiptBinding.inflate(layoutInflater)

        setFont(binding.root, fontSize)

        // With no stored receipt, the layout is drawn with none of its receipt text set.
        transactionReceipt?.let {
            setReceiptData(it, binding.receiptsContent)
            binding.merchantInfo.apply {
                merchantNameAr.text = it.merchant.name.arabic
                merchantNameEn.text = it.merchant.name.english
                merchantAddressAr.text = it.merchant.address.arabic
                merchantAddressEn.text = it.merchant.address.english
            }
        }

        // The listener gets the bitmap first. Then the result is cleared so the later onDestroy
        // call does not report a second result.
        getBitmapFromView(binding.root).also(result)
        result = {}

        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This reports null only if onCreate never delivered a bitmap. After a successful render,
        // the result is already a no-op.
        result(null)
    }

    private fun getBitmapFromView(view: View): Bitmap? {
        // EXACTLY fixes the width at receiptWidth, while UNSPECIFIED lets the height grow to what
        // the content needs. With width 384 and content 1500 pixels tall, the bitmap is 384 by
        // 1500.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(receiptWidth, View.MeasureSpec.EXACTLY)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        // layout must follow measure so that children get their bounds before draw runs.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap =
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()

        canvas.drawBitmap(bitmap, 0.0f, bitmap.height.toFloat(), paint)
        view.draw(canvas)

        return bitmap
    }


    /**
     * Copies the receipt into the header, body and message sections of the content binding, then
     * fills the amount and contactless rows through the two helpers below.
     */
    private fun setReceiptData(
        transactionReceipt: TransactionReceipt,
        content: LayoutReceiptContentBinding
    ) {

        content.receiptTransactionHeader.apply {
            startDate.text = transactionReceipt.start_date
            startTime.text = transactionReceipt.start_time
            bankId.text = transactionReceipt.card_scheme_sponsor
            merchantId.text = transactionReceipt.merchant.id
            terminalId.text = transactionReceipt.tid
            merchantCategoryCode.text = transactionReceipt.merchant.category_code
            systemTraceAuditNumber.text = transactionReceipt.system_trace_audit_number
            posSoftwareVersionNumber.text = transactionReceipt.pos_software_version_number
            retrievalReferenceNumber.text = transactionReceipt.retrieval_reference_number
        }

        content.receiptTransactionBody.apply {
            cardSchemeAr.text = transactionReceipt.card_scheme.name.arabic
            cardSchemeEn.text = transactionReceipt.card_scheme.name.english
            paymentTypeAr.text = transactionReceipt.transaction_type.name.arabic
            paymentTypeEn.text = transactionReceipt.transaction_type.name.english
            pan.text = transactionReceipt.pan
            cardExpireDate.text = transactionReceipt.card_expiration
            statusMessageAr.text = transactionReceipt.status_message.arabic
            statusMessageEn.text = transactionReceipt.status_message.english
            verificationMethodAr.text = transactionReceipt.verification_method.arabic
            verificationMethodEn.text = transactionReceipt.verification_method.english
            // approval_code may be null; the label and value rows then show an empty string in
            // both languages.
            approveCodeLabelAr.text = transactionReceipt.approval_code?.label?.arabic ?: ""
            approveCodeLabelEn.text = transactionReceipt.approval_code?.label?.english ?: ""
            // The Arabic column gets the formatNumberToArabic form of the same value that the
            // English column shows unchanged.
            approveCodeValueAr.text =
                transactionReceipt.approval_code?.value?.formatNumberToArabic() ?: ""
            approveCodeValueEn.text = transactionReceipt.approval_code?.value ?: ""
            endDate.text = transactionReceipt.end_date
            endTime.text = transactionReceipt.end_time
        }

        content.receiptTransactionMessage.apply {
            thanksForUsingMadaAr.text = transactionReceipt.thanks_message.arabic
            thanksForUsingMadaEn.text = transactionReceipt.thanks_message.english
            pleaseRetainReceiptAr.text = transactionReceipt.save_receipt_message.arabic
            pleaseRetainReceiptEn.text = transactionReceipt.save_receipt_message.english
            firstMerchantMessageAr.setTextOrHide(transactionReceipt.receipt_line_one.arabic)
            firstMerchantMessageEn.setTextOrHide(transactionReceipt.receipt_line_one.english)
            secondMerchantMessageAr.setTextOrHide(transactionReceipt.receipt_line_two.arabic)
            secondMerchantMessageEn.setTextOrHide(transactionReceipt.receipt_line_two.english)
            // The star separator is hidden only when both Arabic merchant lines are empty; the
            // English lines are not checked.
            if (transactionReceipt.receipt_line_one.arabic
                    .isEmpty() && transactionReceipt.receipt_line_two.arabic.isEmpty()
            ) {
                textviewStarsTwo.visibility = View.GONE
            }
        }
        setPurchaseAmountRows(transactionReceipt, content)
        setContactlessData(transactionReceipt, content)
    }

    private fun setPurchaseAmountRows(
        transactionReceipt: TransactionReceipt,
        content: LayoutReceiptContentBinding
    ) {
        content.receiptTransactionBody.apply {
            // amount_authorized and its label and value are read without null checks, unlike
            // approval_code above.
            purchaseAmountLabelAr.text = transactionReceipt.amount_authorized.label.arabic
            purchaseAmountValueAr.text =
                transactionReceipt.amount_authorized.value.formatNumberToArabic()
            purchaseAmountLabelEn.text = transactionReceipt.amount_authorized.label.english
            purchaseAmountValueEn.text = transactionReceipt.amount_authorized.value
        }
    }

    /**
     * Suppresses the lint warning about passing concatenated strings to setText.
     */
    @SuppressLint("SetTextI18n")
    private fun setContactlessData(
        transactionReceipt: TransactionReceipt,
        content: LayoutReceiptContentBinding
    ) {
        // Each contactless row joins its fields with three spaces in a fixed order.
        val data1 = "${transactionReceipt.entry_mode}   ${transactionReceipt.action_code}   ${transactionReceipt.application_identifier}   ${transactionReceipt.terminal_verification_result}"
        val data2 = "${transactionReceipt.transaction_state_information}   ${transactionReceipt.cardholader_verfication_result}   ${transactionReceipt.cryptogram_information_data}   ${transactionReceipt.application_cryptogram}   ${transactionReceipt.kernel_id}"
        // Each null part becomes an empty string, so the three-space separator is present even
        // when both parts are null.
        val data3 =
            "${transactionReceipt.payment_account_reference ?: ""}   ${transactionReceipt.pan_suffix ?: ""}"
        content.receiptTransactionMessage.contactless.apply {
            this.data1.text = data1
            this.data2.text = data2
            // Only this row goes through setTextOrHide; the first two rows are always set
            // directly.
            this.data3.setTextOrHide(data3)
        }
    }

    private fun applyWidthLayout(container: ConstraintLayout) {
        // Create ConstraintSet objects for each width
        val width256 = ConstraintSet().apply {
            clone(container)
            getConstraint(container.id).layout.mWidth = 256
        }
        val width384 = ConstraintSet().apply {
            clone(container)
            getConstraint(container.id).layout.mWidth = 384
        }
        val width512 = ConstraintSet().apply {
            clone(container)
            getConstraint(container.id).layout.mWidth = 512
        }

        // Apply the ConstraintSet to the ConstraintLayout based on the selected option
        when (receiptWidth) {
            1 -> width256.applyTo(container)
            2 -> width384.applyTo(container)
            3 -> width512.applyTo(container)
        }
    }
}
