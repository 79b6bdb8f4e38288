/*
 * Checks rules the SDK applies across jobs. A request made before login triggers a login and is
 * sent again, and a job answers its listener only once. Dismiss, or a cancel that names the open
 * request's UUID, ends a purchase the plugin holds open.
 */
package io.weldaria.sdk

import io.weldaria.sdk.utils.enums.CancelFailure
import io.weldaria.sdk.utils.enums.PurchaseFailure
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeldaRiaRulesTest : SdkFixture() {

    @Test
    fun aRequestBeforeLoginLogsInAndIsRepeated() {
        assertEquals("purchaseApproved", answer { sdk.purchase(500, null, false, true, 30, listener = it) }.first)
        // The purchase sent while logged out is followed by a login and then sent again.
        assertEquals(listOf("purchase", "login", "purchase"), host.requests.map { it.getString("request") })
        // Claims "[]" are not a JSON object, and the purchase that follows is expected to fail
        // with AuthenticationFailed.
        sdk.updateAuthentication(jwt("[]"))
        sdk.logout(SdkRecorder())
        // Waits for the logout, the fourth request, before the next purchase.
        host.runUntil { host.requests.size == 4 }
        assertEquals("purchaseFailed" to PurchaseFailure.AuthenticationFailed("invalid authentication token"),
            answer { sdk.purchase(500, null, false, true, 30, listener = it) })
    }

    @Test
    fun oneAnswerReachesTheListenerOnce() {
        setup()
        val recorder = SdkRecorder()
        sdk.purchase(100, null, false, true, 30, listener = recorder)
        host.runUntil { recorder.calls.isNotEmpty() }
        // Further steps with short pauses give any duplicate answer time to arrive.
        repeat(20) { host.step(); Thread.sleep(5) }
        assertEquals(listOf("purchaseApproved"), recorder.calls.map { it.first })
    }

    @Test
    fun dismissWhileARequestIsOpenClosesIt() {
        setup()
        val purchase = SdkRecorder()
        sdk.purchase(100, null, false, true, 30, listener = purchase)
        host.runUntil(answer = false) { plugin.hasOpenRequest }
        assertEquals("dismiss" to true, answerOpen { sdk.dismiss(it) })
        host.runUntil { purchase.calls.isNotEmpty() }
        assertEquals("purchaseFailed" to PurchaseFailure.GeneralFailure(), purchase.calls.single())
    }

    @Test
    fun requestCancelReachesOnlyTheOpenRequest() {
        setup()
        val id = UUID.randomUUID()
        val purchase = SdkRecorder()
        sdk.purchase(100, null, false, true, 30, id, listener = purchase)
        host.runUntil(answer = false) { plugin.hasOpenRequest }
        assertEquals("cancelFailure" to CancelFailure.GeneralFailure("no open request other"),
            answerOpen { sdk.requestCancel(true, "other", it) })
        // The UUID matches even in upper case, though UUID.toString gives lower case. The purchase
        // then fails with UserCancelled("cancelledWithReverse").
        assertEquals("cancel" to true, answerOpen { sdk.requestCancel(true, id.toString().uppercase(), it) })
        host.runUntil { purchase.calls.isNotEmpty() }
        assertEquals("purchaseFailed" to PurchaseFailure.UserCancelled("cancelledWithReverse"), purchase.calls.single())
    }

    /**
     * Like SdkFixture.answer, but runs the host with answer = false, as these tests do while the
     * plugin keeps the purchase open.
     */
    private fun answerOpen(job: (SdkRecorder) -> Unit): Pair<String, Any?> {
        val recorder = SdkRecorder()
        job(recorder)
        host.runUntil(answer = false) { recorder.calls.isNotEmpty() }
        return recorder.calls.single()
    }
}
