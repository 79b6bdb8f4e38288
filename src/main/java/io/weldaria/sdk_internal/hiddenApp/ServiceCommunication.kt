/*
 * Turns each SDK operation into a Bundle for the payment plugin and hands it to
 * CommunicationActivity. Every request starts as a copy of the shared configuration set by
 * setConfigurationValue, plus the request name, login session and proxy metadata, and then adds
 * its own keys. Answers come back through CommunicationActivity and are relaunched on this
 * object's IO scope before the caller's suspend callback runs. Dismiss and cancel skip that copy
 * and send only their own keys.
 */
package io.weldaria.sdk_internal.hiddenApp

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.weldaria.sdk.utils.SecondDisplayConfiguration
import io.weldaria.sdk.utils.UIConfiguration
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk.utils.enums.CancelFailure
import io.weldaria.sdk.utils.enums.DevApi
import io.weldaria.sdk.utils.enums.DismissFailure
import io.weldaria.sdk.utils.enums.NetworkConfiguration
import io.weldaria.sdk.utils.enums.SupportSecondDisplay
import io.weldaria.sdk.utils.listeners.CancelListener
import io.weldaria.sdk.utils.listeners.DismissListener
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Builds the request bundles for the payment plugin and sends them through CommunicationActivity.
 * dismiss and requestCancel go to the plugin as an ordered broadcast, so they also reach it while
 * a request is open.
 */
internal object ServiceCommunication {

    /**
     * The action the control broadcasts carry; together with setPackage it picks the plugin's
     * receiver for dismiss and cancel.
     */
    private const val PLUGIN_ACTION = "weldaria.payment.plugin.v1"

    // Answers are handled here rather than in the closing activity's scope.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Shared by every request and guarded by its own monitor, so a copy made in request never sees
     * it half rewritten by setConfigurationValue. Until setConfigurationValue runs it is empty,
     * and requests then carry only their own keys.
     */
    private val configuration = Bundle()
    /**
     * Read when each request is built, so a change applies only to later requests. Control
     * broadcasts never include it.
     */
    private var proxyMetaData: String? = null

    /**
     * Rebuilds the configuration from scratch: clearing first means no key from an earlier call
     * survives. A null supportSecondDisplay stores a null string under its key rather than leaving
     * the key out.
     */
    fun setConfigurationValue(
        paymentPlugin: String,
        isDebug: Boolean,
        supportSecondDisplay: SupportSecondDisplay?,
        uiConfiguration: UIConfiguration,
        secondDisplayConfiguration: SecondDisplayConfiguration,
        networkConfiguration: NetworkConfiguration,
        devApi: DevApi,
    ) = synchronized(configuration) {
        configuration.clear()
        configuration.putString("paymentPlugin", paymentPlugin)
        configuration.putBoolean("isDebug", isDebug)
        configuration.putString("supportSecondDisplay", supportSecondDisplay?.name)
        configuration.putInt("horizontalUI", uiConfiguration.horizontalUi.id)
        configuration.putInt("verticalUI", uiConfiguration.verticalUi.id)
        configuration.putString("paymentTextAr", uiConfiguration.textAR)
        configuration.putString("paymentTextEn", uiConfiguration.textEN)
        configuration.putString("secondDisplayPosition", secondDisplayConfiguration.uiPosition.name)
        configuration.putString("networkConfiguration", networkConfiguration.name)
        configuration.putString("devApiBaseUrl", devApi.baseUrl)
        configuration.putString("devApiKey", devApi.apiKey)
    }

    fun setProxyMetaData(proxyLogMetaData: String?) {
        proxyMetaData = proxyLogMetaData
    }

    /**
     * Builds the common part of every activity request. The configuration is copied under the lock
     * and then filled outside it, so per-request keys never leak into the shared bundle. A null
     * loginSession is stored as a null value, which getUserSession always does.
     */
    private fun request(name: String, loginSession: String?): Bundle {
        val bundle = synchronized(configuration) { Bundle(configuration) }
        bundle.putString("request", name)
        bundle.putString("loginSession", loginSession)
        bundle.putString("proxyMetaData", proxyMetaData)
        return bundle
    }

    /**
     * The function handed to CommunicationActivity only launches a coroutine. The caller's suspend
     * callback therefore runs on an IO thread under a SupervisorJob, so one failing callback
     * cancels neither the scope nor later answers.
     */
    private fun send(context: Context, bundle: Bundle, callback: suspend (Bundle) -> Unit) {
        CommunicationActivity.send(context, bundle) { result -> scope.launch { callback(result) } }
    }

    fun login(
        context: Context,
        loginSession: String?,
        authenticationData: AuthenticationData,
        locale: Locale,
        finishTimeOut: Long,
        enableUiDismiss: Boolean,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("login", loginSession)
        // Only the Jwt kind adds credentials: authenticationType set to jwt, plus its token.
        when (authenticationData) {
            is AuthenticationData.Jwt -> {
                bundle.putString("authenticationType", "jwt")
                bundle.putString("authenticationToken", authenticationData.token)
            }
        }
        // Locales travel as BCP 47 tags in every request; for example, Locale("ar", "SA") becomes
        // ar-SA.
        bundle.putString("locale", locale.toLanguageTag())
        bundle.putLong("finishTimeOut", finishTimeOut)
        bundle.putBoolean("enableUiDismiss", enableUiDismiss)
        send(context, bundle, callback)
    }

    fun logout(context: Context, loginSession: String?, enableUiDismiss: Boolean, callback: suspend (Bundle) -> Unit) {
        val bundle = request("logout", loginSession)
        bundle.putBoolean("enableUiDismiss", enableUiDismiss)
        send(context, bundle, callback)
    }

    /**
     * Sends only the common keys, with no login session.
     */
    fun getUserSession(context: Context, callback: suspend (Bundle) -> Unit) {
        send(context, request("userSession", null), callback)
    }

    /**
     * A null amount leaves the amount to the session.
     */
    fun session(
        context: Context,
        loginSession: String?,
        amount: Long?,
        sessionId: String,
        requestId: UUID?,
        finishTimeOut: Long,
        enableReceiptUi: Boolean,
        enableUiDismiss: Boolean,
        enableReversal: Boolean,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("session", loginSession)
        // The amount key is left out entirely when null, so the plugin can tell a missing amount
        // from 0.
        amount?.let { bundle.putLong("amount", it) }
        bundle.putString("sessionId", sessionId)
        // A null requestId is stored as a null localTransactionId. UUID.toString always yields
        // lowercase hex, which matches the lowercasing requestCancel applies to ids.
        bundle.putString("localTransactionId", requestId?.toString())
        bundle.putLong("finishTimeOut", finishTimeOut)
        bundle.putBoolean("enableReceiptUi", enableReceiptUi)
        bundle.putBoolean("enableUiDismiss", enableUiDismiss)
        bundle.putBoolean("enableReversal", enableReversal)
        send(context, bundle, callback)
    }

    fun payment(
        context: Context,
        loginSession: String?,
        requestId: UUID?,
        paymentType: String,
        amount: Long,
        locale: Locale,
        transactionUuid: String?,
        customerReferenceNumber: String?,
        enableReceiptUi: Boolean,
        enableReversal: Boolean,
        enableEditableRefundAmountUi: Boolean,
        enableUiDismiss: Boolean,
        finishTimeOut: Long,
        adminPin: String?,
        callback: suspend (Bundle) -> Unit,
    ) {
        // The caller's paymentType becomes the request name, so one builder serves every payment
        // request that shares these keys. Unlike in session, the amount is always sent.
        val bundle = request(paymentType, loginSession)
        bundle.putString("localTransactionId", requestId?.toString())
        bundle.putLong("amount", amount)
        bundle.putString("locale", locale.toLanguageTag())
        bundle.putString("transactionUuid", transactionUuid)
        bundle.putString("customerReferenceNumber", customerReferenceNumber)
        bundle.putBoolean("enableReceiptUi", enableReceiptUi)
        bundle.putBoolean("enableReversal", enableReversal)
        bundle.putBoolean("enableEditableRefundAmountUi", enableEditableRefundAmountUi)
        bundle.putBoolean("enableUiDismiss", enableUiDismiss)
        bundle.putLong("finishTimeOut", finishTimeOut)
        // adminPin and the other nullable strings are stored even when null, so those keys are
        // present with null values.
        bundle.putString("adminPin", adminPin)
        send(context, bundle, callback)
    }

    fun reconcile(
        context: Context,
        reconcileId: UUID,
        loginSession: String?,
        enableReceiptUi: Boolean,
        enableUiDismiss: Boolean,
        adminPin: String?,
        finishTimeOut: Long,
        locale: Locale,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("reconcile", loginSession)
        // The reconcile id goes under localTransactionId, the same key session and payment use for
        // their request id. Here it is never null.
        bundle.putString("localTransactionId", reconcileId.toString())
        bundle.putBoolean("enableReceiptUi", enableReceiptUi)
        bundle.putBoolean("enableUiDismiss", enableUiDismiss)
        bundle.putString("adminPin", adminPin)
        bundle.putLong("finishTimeOut", finishTimeOut)
        bundle.putString("locale", locale.toLanguageTag())
        send(context, bundle, callback)
    }

    fun reversal(
        context: Context,
        loginSession: String?,
        transactionUuid: String?,
        enableReceiptUi: Boolean,
        enableUiDismiss: Boolean,
        finishTimeOut: Long,
        locale: Locale,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("reversal", loginSession)
        // A null transactionUuid is stored as a null value, not left out.
        bundle.putString("transactionUuid", transactionUuid)
        bundle.putBoolean("enableReceiptUi", enableReceiptUi)
        bundle.putBoolean("enableUiDismiss", enableUiDismiss)
        bundle.putLong("finishTimeOut", finishTimeOut)
        bundle.putString("locale", locale.toLanguageTag())
        send(context, bundle, callback)
    }

    fun getTransactionsList(
        context: Context,
        loginSession: String?,
        startDate: LocalDateTime?,
        endDate: LocalDateTime?,
        page: Int,
        pageSize: Int,
        locale: Locale,
        customerReferenceNumber: String?,
        isReconciled: Boolean?,
        isApproved: Boolean?,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("transactionsList", loginSession)
        // Dates travel as LocalDateTime.toString ISO-8601 text with no zone; a null bound is
        // stored as null.
        bundle.putString("startDate", startDate?.toString())
        bundle.putString("endDate", endDate?.toString())
        bundle.putInt("page", page)
        bundle.putInt("pageSize", pageSize)
        bundle.putString("locale", locale.toLanguageTag())
        bundle.putString("customerReferenceNumber", customerReferenceNumber)
        // The two filters are put only when non-null, so an unset filter is an absent key rather
        // than false.
        isReconciled?.let { bundle.putBoolean("isReconciled", it) }
        isApproved?.let { bundle.putBoolean("isApproved", it) }
        send(context, bundle, callback)
    }

    /**
     * Uses the same paging, date and locale keys as getTransactionsList, without the
     * reference-number and status filters.
     */
    fun getReconciliationListPage(
        context: Context,
        loginSession: String?,
        page: Int,
        startDate: LocalDateTime?,
        endDate: LocalDateTime?,
        pageSize: Int,
        locale: Locale,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("reconciliationList", loginSession)
        bundle.putInt("page", page)
        bundle.putString("startDate", startDate?.toString())
        bundle.putString("endDate", endDate?.toString())
        bundle.putInt("pageSize", pageSize)
        bundle.putString("locale", locale.toLanguageTag())
        send(context, bundle, callback)
    }

    fun getTransactionByUuid(
        context: Context,
        loginSession: String?,
        transactionUuid: String,
        locale: Locale,
        enableReceiptUi: Boolean,
        finishTimeOut: Long,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("transactionByUuid", loginSession)
        bundle.putString("transactionUuid", transactionUuid)
        bundle.putString("locale", locale.toLanguageTag())
        bundle.putBoolean("enableReceiptUi", enableReceiptUi)
        bundle.putLong("finishTimeOut", finishTimeOut)
        send(context, bundle, callback)
    }

    fun getReconciliationByUuid(
        context: Context,
        loginSession: String?,
        reconciliationUuid: String,
        locale: Locale,
        enableReceiptUi: Boolean,
        finishTimeOut: Long,
        callback: suspend (Bundle) -> Unit,
    ) {
        val bundle = request("reconciliationByUuid", loginSession)
        bundle.putString("reconciliationUuid", reconciliationUuid)
        bundle.putString("locale", locale.toLanguageTag())
        bundle.putBoolean("enableReceiptUi", enableReceiptUi)
        bundle.putLong("finishTimeOut", finishTimeOut)
        send(context, bundle, callback)
    }

    // Sends a control request to the plugin; answer gets null when no plugin answered.
    private fun control(context: Context, paymentPlugin: String, bundle: Bundle, answer: (Bundle?) -> Unit) {
        // setPackage limits delivery to the plugin package. The extras are only the control keys,
        // not the configuration copy.
        val intent = Intent(PLUGIN_ACTION).setPackage(paymentPlugin).putExtras(bundle)
        // The anonymous receiver is the ordered broadcast's final result receiver: it runs after
        // the plugin's receivers, on the main thread, because no scheduler handler is given. The
        // initial code is RESULT_CANCELED and stays that way unless a plugin receiver sets
        // RESULT_OK.
        context.sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // getResultExtras(true) creates an empty Bundle when the plugin set no extras. A
                // RESULT_OK answer is therefore never null, and a missing flag reads as false.
                answer(if (resultCode == Activity.RESULT_OK) getResultExtras(true) else null)
            }
        }, null, Activity.RESULT_CANCELED, null, null)
    }

    /**
     * Needs no open request. The listener gets either the plugin's isDismissed flag or a
     * GeneralFailure.
     */
    fun dismiss(context: Context, paymentPlugin: String, listener: DismissListener) {
        control(context, paymentPlugin, Bundle().apply { putString("request", "dismiss") }) { answer ->
            if (answer == null) listener.onDismissFailure(DismissFailure.GeneralFailure("payment plugin did not answer"))
            else listener.onDismiss(answer.getBoolean("isDismissed"))
        }
    }

    /**
     * Only the request CommunicationActivity has open can be cancelled.
     */
    fun requestCancel(
        cancelWithReverse: Boolean,
        requestId: String,
        context: Context,
        paymentPlugin: String,
        listener: CancelListener,
    ) {
        // Only the given id is lowercased, so for example ABCD-12 matches an open request recorded
        // as abcd-12. A mismatch fails at once without contacting the plugin.
        if (CommunicationActivity.requestId != requestId.lowercase()) {
            listener.onCancelFailure(CancelFailure.GeneralFailure("no open request $requestId"))
            return
        }
        val bundle = Bundle()
        bundle.putString("request", "cancel")
        // The plugin receives the lowercased id, the same form that passed the check above.
        bundle.putString("localTransactionId", requestId.lowercase())
        bundle.putBoolean("cancelWithReverse", cancelWithReverse)
        control(context, paymentPlugin, bundle) { answer ->
            if (answer == null) listener.onCancelFailure(CancelFailure.GeneralFailure("payment plugin did not answer"))
            else listener.onCancel(answer.getBoolean("isCancelled"))
        }
    }
}
