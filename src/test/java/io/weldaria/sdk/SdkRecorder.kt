/*
 * Implements every SDK listener interface in one class, so a single object can be passed to any
 * job, and turns each callback into a (name, value) pair appended to calls. Tests then compare
 * calls with single, last or map, or wait on it through SdkFixture.answer. Callbacks without a
 * value store null, so onSetupCompleted is recorded as "setupCompleted" to null.
 */
package io.weldaria.sdk

import io.weldaria.sdk.data.models.ReconciliationList
import io.weldaria.sdk.data.models.ReconciliationReceipt
import io.weldaria.sdk.data.models.Session
import io.weldaria.sdk.data.models.SessionInfo
import io.weldaria.sdk.data.models.TransactionBannerList
import io.weldaria.sdk.utils.enums.CancelFailure
import io.weldaria.sdk.utils.enums.CompatibilityFailure
import io.weldaria.sdk.utils.enums.DismissFailure
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.LogoutFailure
import io.weldaria.sdk.utils.enums.PurchaseFailure
import io.weldaria.sdk.utils.enums.ReconcileFailure
import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.enums.ReversalFailure
import io.weldaria.sdk.utils.enums.SessionFailure
import io.weldaria.sdk.utils.enums.SetupFailure
import io.weldaria.sdk.utils.enums.ShareUrlFailure
import io.weldaria.sdk.utils.enums.TransactionData
import io.weldaria.sdk.utils.listeners.*
import java.util.Collections

/** Every listener of the SDK at once: records each call as (callback name, value). */
class SdkRecorder : SetupListener, PurchaseListener, RefundListener, ReversalListener, ReconcileListener,
    SessionListener, CheckSessionListener, LogoutListener, DismissListener, CancelListener, CompatibilityListener,
    GetTransactionPageListener, GetTransactionListener, GetReconciliationPageListener, GetReconcileListener,
    ShareUrlServiceListener {
    /**
     * Collections.synchronizedList puts each add and each read under one lock, because tests poll
     * the list while jobs run. It is never cleared, so each job normally gets a fresh recorder, as
     * answer does.
     */
    val calls: MutableList<Pair<String, Any?>> = Collections.synchronizedList(mutableListOf())
    /**
     * Kotlin's += on a MutableList calls add, so each callback appends exactly one pair, in call
     * order.
     */
    private fun add(name: String, value: Any? = null) { calls += name to value }

    override fun onSetupCompleted() = add("setupCompleted")
    override fun onSetupFailed(failure: SetupFailure) = add("setupFailed", failure)
    override fun onPurchaseApproved(transactionData: TransactionData) = add("purchaseApproved", transactionData)
    override fun onPurchaseFailed(failure: PurchaseFailure) = add("purchaseFailed", failure)
    override fun onRefundApproved(transactionData: TransactionData) = add("refundApproved", transactionData)
    override fun onRefundFailed(failure: RefundFailure) = add("refundFailed", failure)
    override fun onReversalFinished(transactionData: TransactionData) = add("reversalFinished", transactionData)
    override fun onReversalFailed(reversalFailure: ReversalFailure) = add("reversalFailed", reversalFailure)
    /**
     * A null receipt or session is recorded as a null value and still counts as an answer.
     */
    override fun onReconcileFinished(receipt: ReconciliationReceipt?) = add("reconcileFinished", receipt)
    override fun onReconcileFailed(failure: ReconcileFailure) = add("reconcileFailed", failure)
    override fun onSessionOpen(transactionData: TransactionData) = add("sessionOpen", transactionData)
    override fun onSessionClosed(session: Session?) = add("sessionClosed", session)
    override fun onSessionFailed(failure: SessionFailure) = add("sessionFailed", failure)
    override fun getSessionInfo(sessionInfo: SessionInfo) = add("sessionInfo", sessionInfo)
    override fun onSessionBusy(message: String) = add("sessionBusy", message)
    override fun onSessionFree() = add("sessionFree")
    override fun onLogoutCompleted() = add("logoutCompleted")
    override fun onLogoutFailed(failure: LogoutFailure) = add("logoutFailed", failure)
    /**
     * Dismiss and cancel report their outcome as a Boolean under one name, and their failures
     * under a separate name.
     */
    override fun onDismiss(isDismissed: Boolean) = add("dismiss", isDismissed)
    override fun onDismissFailure(dismissFailure: DismissFailure) = add("dismissFailure", dismissFailure)
    override fun onCancel(isCancelled: Boolean) = add("cancel", isCancelled)
    override fun onCancelFailure(cancelFailure: CancelFailure) = add("cancelFailure", cancelFailure)
    override fun onDeviceCompatible() = add("compatible")
    override fun onDeviceIncompatible(failure: CompatibilityFailure) = add("incompatible", failure)
    /**
     * The four onSuccess overloads differ only by parameter type, so each records a name of its
     * own: transactionPage, transaction, reconciliationPage or reconciliation. All their failures
     * share dataFailure.
     */
    override fun onSuccess(transactionBannerList: TransactionBannerList?) = add("transactionPage", transactionBannerList)
    override fun onSuccess(transactionData: TransactionData) = add("transaction", transactionData)
    override fun onSuccess(reconciliationList: ReconciliationList?) = add("reconciliationPage", reconciliationList)
    override fun onSuccess(receipt: ReconciliationReceipt?) = add("reconciliation", receipt)
    override fun onFailure(failure: GetDataFailure) = add("dataFailure", failure)
    /**
     * The share-URL callbacks record short names; started carries the shared address that
     * ShareUrlServiceTest then requests.
     */
    override fun onServiceStarted(sharedUrl: String) = add("started", sharedUrl)
    override fun onServiceStopped() = add("stopped")
    override fun onServiceFailed(failure: ShareUrlFailure) = add("failed", failure)
}
