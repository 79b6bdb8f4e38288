/*
 * Exercises each SDK job end to end against the plugin host, after the fixture has set up a fresh
 * instance. Each test starts jobs through answer and checks the one callback recorded, reading
 * amounts from the single receipt in the answer. Jobs that refer to earlier payments reuse the
 * UUID passed to purchase. Other tests rely on plugin state such as adminPin or an open payment
 * session, on the requests the host logged, and on the Android package manager.
 */
package io.weldaria.sdk

import android.content.pm.PackageManager
import io.weldaria.sdk.data.models.ReconciliationList
import io.weldaria.sdk.data.models.ReconciliationReceipt
import io.weldaria.sdk.data.models.Session
import io.weldaria.sdk.data.models.SessionInfo
import io.weldaria.sdk.data.models.TransactionBannerList
import io.weldaria.sdk.utils.enums.CompatibilityFailure
import io.weldaria.sdk.utils.enums.DeviceCompatibility
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.LogoutFailure
import io.weldaria.sdk.utils.enums.PurchaseFailure
import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.enums.ReversalFailure
import io.weldaria.sdk.utils.enums.SetupFailure
import io.weldaria.sdk.utils.enums.TransactionData
import java.util.Locale
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeldaRiaJobsTest : SdkFixture() {

    /**
     * Expects the answer to carry TransactionData with exactly one receipt; a null list or any
     * other count fails the test.
     */
    private fun receipt(answer: Pair<String, Any?>) = (answer.second as TransactionData).receipts!!.single()

    /**
     * Amounts are in minor units, so 1250 comes back as "12.50". A fresh UUID is used unless the
     * test needs to find the purchase again.
     */
    private fun purchase(amount: Long, id: UUID = UUID.randomUUID(), crn: String? = null) =
        answer { sdk.purchase(amount, crn, false, true, 30, id, listener = it) }

    @Test
    fun setupLogsInWithTheTokenAndAnInvalidTokenFails() {
        assertEquals("setupCompleted", answer { sdk.setup(it) }.first)
        // The tid comes from the claims the fixture put in the JWT.
        assertEquals("10012345", (answer { sdk.getUserSession(it) }.second as SessionInfo).tid)
        // Claims that are not JSON make the next setup fail with the token error.
        sdk.updateAuthentication(jwt("not json"))
        assertEquals("setupFailed" to SetupFailure.AuthenticationFailed("invalid authentication token"), answer { sdk.setup(it) })
    }

    @Test
    fun purchaseAnswersAReceiptOfTheAmountAndAZeroAmountIsRefused() {
        setup()
        val approved = purchase(1250, crn = "ORDER-7")
        assertEquals("purchaseApproved", approved.first)
        assertEquals("12.50", receipt(approved).amount_authorized.value)
        assertEquals("ORDER-7", receipt(approved).receipt_line_one.english)
        assertEquals("purchaseFailed" to PurchaseFailure.GeneralFailure("invalid amount"), purchase(0))
    }

    @Test
    fun refundTakesAtMostWhatIsLeftOfThePurchase() {
        setup()
        val id = UUID.randomUUID()
        purchase(1000, id)
        fun refund(amount: Long) = answer { sdk.refund(amount, id.toString(), null, false, true, false, 30, listener = it) }
        assertEquals("6.00", receipt(refund(600)).amount_authorized.value)
        // 600 of the 1000 is already refunded, so 500 exceeds the 400 left and is refused.
        assertEquals("refundFailed" to RefundFailure.GeneralFailure("invalid amount"), refund(500))
        plugin.adminPin = "4321"
        // Once the plugin has an admin PIN, even 100, which fits in what is left, fails with
        // InvalidAdminPin.
        assertEquals("refundFailed" to RefundFailure.InvalidAdminPin, refund(100))
    }

    @Test
    fun reverseReversesOnce() {
        setup()
        val id = UUID.randomUUID()
        purchase(700, id)
        fun reverse() = answer { sdk.reverse(id.toString(), false, 30, listener = it) }
        assertEquals("REVERSAL", receipt(reverse()).transaction_type.name.english)
        // A second reversal of the same transaction fails with a message naming its UUID.
        assertEquals("reversalFailed" to ReversalFailure.FailureMessage("transaction $id is already reversed"), reverse())
    }

    @Test
    fun reconcileTotalsWhatIsNotYetReconciledAndIsFoundAgain() {
        setup()
        purchase(1000); purchase(250)
        val receipt = answer { sdk.reconcile(null, false, null, 30, listener = it) }.second as ReconciliationReceipt
        // The two purchases, 10.00 and 2.50, are reconciled together: a debit count of 2 and a
        // total of 12.50.
        assertEquals(2, receipt.schemes.single().pos.debit.count)
        assertEquals("12.50", receipt.schemes.single().pos.total.total)
        val again = answer { sdk.reconcile(null, false, null, 30, listener = it) }.second as ReconciliationReceipt
        // Nothing is left unreconciled, so the second run counts 0.
        assertEquals(0, again.schemes.single().pos.total.count)
        val page = answer { sdk.getReconciliationListPage(1, 1, null, null, it) }.second as ReconciliationList
        // The page holds one item, but the total counts both reconciliations.
        assertEquals(2, page.total_count)
        // The id of the last reconcile request sent to the plugin fetches that second
        // reconciliation back.
        val uuid = host.requests.last { it.getString("request") == "reconcile" }.getString("localTransactionId")!!
        assertEquals(again, answer { sdk.getReconciliationByUuid(uuid, listener = it) }.second)
    }

    @Test
    fun sessionIsPaidOnceThenClosed() {
        setup()
        plugin.openPaymentSession("S-1", 4000)
        fun session() = answer { sdk.session("S-1", null, false, true, 30, listener = it) }
        val open = session()
        assertEquals("sessionOpen", open.first)
        assertEquals("40.00", receipt(open).amount_authorized.value)
        // The session is already paid, so the second call answers with the closed Session holding
        // its one transaction.
        assertEquals(1, ((session().second) as Session).transactions.size)
    }

    @Test
    fun logoutEndsTheSessionOnce() {
        setup()
        // A second setup while already logged in still completes.
        setup()
        assertEquals("logoutCompleted", answer { sdk.logout(it) }.first)
        assertEquals("sessionFree", answer { sdk.getUserSession(it) }.first)
        assertEquals("logoutFailed" to LogoutFailure.AlreadyLoggedOut, answer { sdk.logout(it) })
    }

    @Test
    fun transactionQueriesFindWhatWasPaid() {
        setup()
        val id = UUID.randomUUID()
        purchase(100, id, "A"); purchase(200, crn = "B"); purchase(300, crn = "A")
        val page = answer { sdk.getTransactionListPage(2, 1, null, null, "A", listener = it) }.second as TransactionBannerList
        // Two of the three purchases carry "A"; page 2, with one item per page, holds the 3.00
        // one.
        assertEquals(2, page.total_count)
        assertEquals("3.00", page.transactions.single().amount_authorized.value)
        assertEquals("1.00", receipt(answer { sdk.getTransactionByUuid(id.toString(), listener = it) }).amount_authorized.value)
        assertEquals("dataFailure" to GetDataFailure.FailureMessage("transaction x not found"),
            answer { sdk.getTransactionByUuid("x", listener = it) })
        // Once the session has ended, the request is repeated after logging in, with its filter.
        answer { sdk.reverse(id.toString(), false, 30, listener = it) }
        answer { sdk.logout(it) }
        // Three purchases less the reversed 1.00 leave two approved.
        val approved = answer { sdk.getTransactionListPage(1, 10, null, null, isApproved = true, listener = it) }
        assertEquals(2, (approved.second as TransactionBannerList).total_count)
    }

    @Test
    fun deviceCompatibilityReportsAMissingNfcAdapter() {
        // With the NFC system feature off, the device is reported incompatible with
        // UNSUPPORTED_NFC as its only reason.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, false)
        assertEquals("incompatible" to CompatibilityFailure.Incompatible(listOf(DeviceCompatibility.UNSUPPORTED_NFC)),
            answer { sdk.deviceCompatibility(it) })
    }

    @Test
    fun proxyMetaDataGoesWithTheNextRequest() {
        sdk.setProxyMetaData("trace-9")
        setup()
        // The metadata set before setup appears on the last request the host logged.
        assertEquals("trace-9", host.requests.last().getString("proxyMetaData"))
    }

    @Test
    fun anotherInstancesFinalizerLeavesTheSharedLogic() {
        setup()
        val arabic = WeldaRia.Builder().context(app).authenticationData(jwt("{}"))
            .environment(Environments.SANDBOX).locale(Locale("ar")).build()
        // finalize is called directly on a third, English instance; the Arabic instance's request
        // still gets through and carries "en".
        build("{}").finalize()
        answer { arabic.getTransactionListPage(1, 10, null, null, listener = it) }
        assertEquals("en", host.requests.last().getString("locale"))
    }

    @Test
    fun closeDropsLaterRequests() {
        sdk.close()
        val recorder = SdkRecorder()
        sdk.setup(recorder)
        repeat(20) { host.step() }
        // After close, a setup is neither answered nor sent to the host, even after 20 steps.
        assertTrue(recorder.calls.isEmpty() && host.requests.isEmpty())
    }
}
