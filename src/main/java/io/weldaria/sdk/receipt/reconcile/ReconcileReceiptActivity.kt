/*
 * Renders a reconciliation receipt into an off-screen bitmap through a short-lived activity. A
 * caller invokes linkToBitmap, which stores the receipt, width, font size and result callback in
 * companion fields and then starts the activity. These fields are shared by every instance, so
 * linkToBitmap must run before the activity is created. onCreate inflates and fills the layout,
 * then measures and draws the root into a bitmap. It hands the bitmap to the stored callback,
 * clears that callback and finishes.
 */
package io.weldaria.sdk.receipt.reconcile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import io.weldaria.sdk.data.models.ReconciliationReceipt
import io.weldaria.sdk.databinding.ActivityReconciliationReceiptBinding
import io.weldaria.sdk.utils.listeners.BitmapListener
import io.weldaria.sdk.utils.setFont

import kotlinx.coroutines.launch

internal class ReconcileReceiptActivity : AppCompatActivity() {

    lateinit var binding : ActivityReconciliationReceiptBinding

    @SuppressLint("SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate: API 26 gets NOSENSOR, and every other level gets LOCKED.
        requestedOrientation = if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){ActivityInfo.SCREEN_ORIENTATION_NOSENSOR}else{ActivityInfo.SCREEN_ORIENTATION_LOCKED}
        super.onCreate(savedInstanceState)

        binding = ActivityReconciliationReceiptBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.setFont(fontSize)
        // With no stored receipt the layout is left unfilled, but it is still captured and
        // delivered below.
        if(reconciliationReceipt != null){
            fillReceipt(reconciliationReceipt!!)
            val merchantInfo= binding.merchantInfo
            merchantInfo.merchantNameAr.text = reconciliationReceipt!!.merchant.name.arabic
            merchantInfo.merchantNameEn.text = reconciliationReceipt!!.merchant.name.english
            merchantInfo.merchantAddressAr.text = reconciliationReceipt!!.merchant.address.arabic
            merchantInfo.merchantAddressEn.text = reconciliationReceipt!!.merchant.address.english
        }

        // The callback is cleared right after the capture, so the listener receives exactly one
        // bitmap. The action(null) in onDestroy then runs the empty lambda instead of calling it
        // again.
        action(getBitmapFromView(binding.root))
        action = {}
        finish()
    }

    private fun fillReceipt(receipt: ReconciliationReceipt) {
        binding.startDate.text = receipt.date
        binding.startTime.text = receipt.time
        binding.merchantId.text = receipt.merchant.id
        binding.terminalId.text = receipt.tid
        binding.merchantCategoryCode.text = receipt.merchant.category_code
        binding.systemTraceAuditNumber.text =
            receipt.system_trace_audit_number
        binding.posSoftwareVersionNumber.text =
            receipt.pos_software_version_number

        // The scheme list is bound to the RecyclerView through the activity's lifecycle scope.
        lifecycleScope.launch{

            binding.layoutReconcileContent.rvCardScheme.adapter = ReconcileSchemeAdapter(receipt.schemes)
        }

        // These transaction-message sections are hidden so they are absent from the captured
        // image.
        binding.receiptTransactionMessage.contactless.contactlessLayout.visibility = View.GONE
        binding.receiptTransactionMessage.textviewStarsFirst.visibility = View.GONE
        binding.receiptTransactionMessage.textviewStarsTwo.visibility = View.GONE
        binding.receiptTransactionMessage.firstMerchantMessageEn.visibility = View.GONE
        binding.receiptTransactionMessage.firstMerchantMessageAr.visibility = View.GONE
        binding.receiptTransactionMessage.secondMerchantMessageAr.visibility = View.GONE
        binding.receiptTransactionMessage.secondMerchantMessageEn.visibility = View.GONE

    }

    companion object{

        /**
         * Filled by linkToBitmap and read in onCreate, since the activity receives its inputs here
         * rather than from the intent.
         */
        private var reconciliationReceipt: ReconciliationReceipt? = null

        private var action :((Bitmap?) -> Unit) = {}

        private var fontSize = 1

        /**
         * Pixel width the receipt is measured at; it persists across calls and stays 384 until a
         * non-null width is passed.
         */
        private var receiptWidth = 384
        fun linkToBitmap(
            context: Context,
            reconciliationReceipt : ReconciliationReceipt,
            width: Int?,
            listener: BitmapListener,
            receiptFontSize : Int
        ) {
            action = {
                listener.result(it)
            }
            fontSize = receiptFontSize
            // A null width keeps the previous value, so an earlier call's width can carry over.
            if(width != null)
               receiptWidth = width
            ReconcileReceiptActivity.reconciliationReceipt = reconciliationReceipt

            val intent = Intent(context, ReconcileReceiptActivity::class.java)
            intent.putExtra("fontSize", fontSize)
            intent.putExtra("receiptWidth", width)

            // NEW_TASK is required when the context is not an Activity, such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    private fun getBitmapFromView(view: View): Bitmap? {

        // Width is forced to receiptWidth while height is unconstrained, so the view reports its
        // full content height. For example, a 384 px wide receipt becomes as tall as all its rows
        // need.
        view.measure(View.MeasureSpec.makeMeasureSpec(receiptWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // Layout must follow measure so that children have positions before draw; otherwise
        // nothing would render.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap: Bitmap = Bitmap.createBitmap(
            view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)

        val paint = Paint()

        // Draw the bitmap on canvas.
        canvas.drawBitmap(bitmap, 0F, bitmap.height.toFloat(), paint)
        view.draw(canvas)

        return bitmap
    }

    override fun onDestroy() {
        super.onDestroy()
        action(null)
    }

}
