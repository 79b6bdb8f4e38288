/*
 * Runs receipt-rendering activities under Robolectric and checks both the bitmap each one returns
 * and the text it laid out visibly. A test calls render() with a lambda that starts a receipt
 * through its activity's linkToBitmap. render() takes the intent that call started, builds that
 * activity from it and records every TextView the activity inflates. It then runs create and
 * destroy and requires exactly one listener result. Each test checks the bitmap width against the
 * requested width and which English, Arabic and Arabic-Indic-digit values are among the visible
 * texts, and which rows are absent.
 */
package io.weldaria.sdk.receipt

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import io.weldaria.sdk.R
import io.weldaria.sdk.data.models.*
import io.weldaria.sdk.receipt.reconcile.ReconcileReceiptActivity
import io.weldaria.sdk.receipt.transaction.TransactionReceiptActivity
import io.weldaria.sdk.utils.listeners.BitmapListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiptBitmapTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The helper takes English first, but LocalizationField is built Arabic first, so loc("Cafe
     * One", "مقهى واحد") gives LocalizationField("مقهى واحد", "Cafe One").
     */
    private fun loc(en: String, ar: String) = LocalizationField(ar, en)
    /**
     * Shared by both receipt kinds, so its id, name, address and the "5814" value are expected
     * among the texts in both the transaction and reconciliation tests.
     */
    private val merchant = Merchant("M-77", loc("Cafe One", "مقهى واحد"), loc("King Rd", "طريق الملك"), "5814")

    /** Runs the activity the call started; returns its one result and the texts laid out and visible. */
    private fun render(activity: Class<out Activity>, start: (BitmapListener) -> Unit): Pair<Bitmap, List<String>> {
        // Collects every listener call, including null ones, so the test can later require exactly
        // one call and a non-null bitmap.
        val results = mutableListOf<Bitmap?>()
        start(object : BitmapListener { override fun result(bitmap: Bitmap?) { results += bitmap } })
        // linkToBitmap starts an activity rather than drawing directly, so the intent is popped
        // from the application's shadow and checked against the expected activity class.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(activity.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(activity, intent)
        val texts = mutableListOf<TextView>()
        // The factory must be set before create(), because the layout is inflated there; returning
        // null for other tags lets the inflater build those views itself.
        controller.get().layoutInflater.factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet) =
                onCreateView(name, context, attrs)
            // Only views declared with the bare tag TextView are recorded; views declared under
            // any other name are not captured.
            override fun onCreateView(name: String, context: Context, attrs: AttributeSet) =
                if (name == "TextView") TextView(context, attrs).also { texts += it } else null
        }
        // The single-result check comes after destroy, so a listener that is never called, or
        // called more than once across create and destroy, fails the test.
        controller.create().destroy()
        assertEquals(1, results.size)
        // A text counts as shown only if it was laid out with positive width and it and every
        // ancestor, walked up until a parent is not a View, are VISIBLE. GONE or INVISIBLE rows
        // are therefore excluded.
        val shown = texts.filter { tv -> tv.width > 0 && generateSequence<View>(tv) { it.parent as? View }.all { it.visibility == View.VISIBLE } }
        // A null result fails here with a NullPointerException.
        return results[0]!! to shown.map { it.text.toString() }
    }

    @Test
    fun transactionReceiptIsDrawnWithItsValues() {
        val receipt = TransactionReceipt(
            merchant, "16/12/2026", "10:42:07", "16/12/2026", "10:42:09", "BANK-9", "TID-123", "000417", "1.4.2",
            "634512000417", "4111 **** **** 1111", "12/28", NameField(loc("mada", "مدى")), NameField(loc("PURCHASE", "شراء")),
            loc("APPROVED", "مقبولة"), loc("NO VERIFICATION", "لا يوجد تحقق"), loc("THANK YOU", "شكرا"), loc("KEEP RECEIPT", "احتفظ بالإيصال"),
            approval_code = LabelField(loc("APPROVAL CODE", "رمز الموافقة"), "A1B207"),
            amount_authorized = LabelField(loc("PURCHASE AMOUNT", "مبلغ الشراء"), "SAR 25.50"),
            entry_mode = "C", action_code = "000", application_identifier = "A0000002281010",
            terminal_verification_result = "0000000000", transaction_state_information = "E800",
            cardholader_verfication_result = "1F0302", cryptogram_information_data = "80",
            application_cryptogram = "9F26AB", kernel_id = "K2"
        )
        val (bitmap, texts) = render(TransactionReceiptActivity::class.java) {
            TransactionReceiptActivity.linkToBitmap(app, receipt, 320, it, 1)
        }
        assertEquals(320, bitmap.width)
        assertTrue(bitmap.height > 0)
        // The approval code and amount must appear both as given and with Arabic-Indic digits. The
        // EMV fields are expected joined into two texts with three spaces between values.
        for (value in listOf("Cafe One", "طريق الملك", "TID-123", "BANK-9", "M-77", "5814", "634512000417", "mada", "شراء",
            "4111 **** **** 1111", "APPROVED", "A1B207", "A١B٢٠٧", "SAR 25.50", "SAR ٢٥.٥٠", "10:42:09",
            "C   000   A0000002281010   0000000000", "E800   1F0302   80   9F26AB   K2", "THANK YOU", "احتفظ بالإيصال"))
            // The value is the failure message, so a failing run names the missing text.
            assertTrue(value, value in texts)
        // No merchant lines, no PAR and no PAN suffix: those rows and the second stars line are not printed.
        assertEquals(1, texts.count { it == app.getString(R.string.receipt_stars) })
        // Fields left empty must not leave blank visible rows.
        assertFalse(texts.any { it.isBlank() })
    }

    /**
     * The terminal summary's total count is debit plus credit, so (3, 1) gives counts 3, 1 and 4.
     * The host list's three strings fill the host summary's three totals in order.
     */
    private fun scheme(en: String, ar: String, debit: Int, credit: Int, host: List<String>) = ReconciliationSchemes(
        LabelField(loc(en, ar), en),
        ReconciliationSummary(ReconciliationTotal(debit), ReconciliationTotal(credit), ReconciliationTotal(debit + credit)),
        ReconciliationSummary(ReconciliationTotal(total = host[0]), ReconciliationTotal(total = host[1]), ReconciliationTotal(total = host[2]))
    )

    /**
     * The receipt header is fixed; only the width and the schemes vary per test.
     */
    private fun reconcile(width: Int, vararg schemes: ReconciliationSchemes) =
        render(ReconcileReceiptActivity::class.java) {
            ReconcileReceiptActivity.linkToBitmap(app, ReconciliationReceipt("17/12/2026", "23:59:00", "TID-123", "000900", "1.4.2",
                merchant, schemes.toList()), width, it, 1)
        }

    @Test
    fun reconciliationReceiptIsDrawnWithARowPerCardScheme() {
        val (bitmap, texts) = reconcile(384,
            scheme("MADA", "مدى", 3, 1, listOf("150.00", "20.00", "170.00")),
            scheme("VISA", "فيزا", 2, 5, listOf("40.00", "75.25", "115.25")))
        assertEquals(384, bitmap.width)
        for (value in listOf("17/12/2026", "23:59:00", "TID-123", "000900", "M-77", "مقهى واحد", "MADA", "مدى", "VISA", "فيزا",
            "3", "1", "4", "150.00", "20.00", "170.00", "2", "5", "7", "40.00", "75.25", "115.25", "King Rd"))
            assertTrue(value, value in texts)
        // With transactions in every scheme, no no-data row and no stars line appear.
        assertFalse(app.getString(R.string.receipt_no_data) in texts)
        assertFalse(app.getString(R.string.receipt_stars) in texts)
    }

    @Test
    fun schemeWithoutTransactionsShowsItsNoDataRow() {
        // Zero debit and credit counts select the no-data row. The host total "9.99" is then
        // hidden even though it is not zero.
        val (bitmap, texts) = reconcile(256, scheme("AMEX", "أمريكان", 0, 0, listOf("0.00", "0.00", "9.99")))
        assertEquals(256, bitmap.width)
        assertTrue("AMEX" in texts)
        assertTrue(app.getString(R.string.receipt_no_data) in texts)
        assertFalse("9.99" in texts)
    }
}
