/*
 * Sits between the SDK's public calls and the payment plugin app, sending each operation to
 * ServiceCommunication once checks allow it. Construction picks the plugin package for the data
 * environment and starts registering components in the background. It then loads the saved login
 * session and terminal id from private preferences and hands display, network and debug settings
 * to ServiceCommunication. Most operations share one shape: build fallback lambdas for the
 * install-required and not-authenticated helpers, stop early if the SDK check fails, then either
 * call the plugin on the IO dispatcher with the cached session or take the install path. Login
 * stores the returned session and terminal id, logout blanks them, and subclasses supply
 * install().
 */
package io.weldaria.sdk_internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Build
import d5.LoggingUseCase
import io.weldaria.sdk.utils.SecondDisplayConfiguration
import io.weldaria.sdk.utils.UIConfiguration
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk.utils.enums.DevApi
import io.weldaria.sdk.utils.enums.DeviceCompatibility
import io.weldaria.sdk.utils.enums.NetworkConfiguration
import io.weldaria.sdk.utils.enums.SetupFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.enums.SupportSecondDisplay
import io.weldaria.sdk.utils.listeners.CancelListener
import io.weldaria.sdk.utils.listeners.CheckSessionListener
import io.weldaria.sdk.utils.listeners.CompatibilityListener
import io.weldaria.sdk.utils.listeners.DismissListener
import io.weldaria.sdk.utils.listeners.GetReconcileListener
import io.weldaria.sdk.utils.listeners.GetReconciliationPageListener
import io.weldaria.sdk.utils.listeners.GetTransactionListener
import io.weldaria.sdk.utils.listeners.GetTransactionPageListener
import io.weldaria.sdk.utils.listeners.LogoutListener
import io.weldaria.sdk.utils.listeners.PurchaseListener
import io.weldaria.sdk.utils.listeners.ReconcileListener
import io.weldaria.sdk.utils.listeners.RefundListener
import io.weldaria.sdk.utils.listeners.ReversalListener
import io.weldaria.sdk.utils.listeners.SessionListener
import io.weldaria.sdk.utils.listeners.SetupListener
import io.weldaria.sdk.utils.listeners.ShareUrlServiceListener
import io.weldaria.sdk_internal.data.DataEnvironments
import io.weldaria.sdk_internal.hiddenApp.ServiceCommunication
import io.weldaria.sdk_internal.utils.shareUrl.startShareUrlService
import io.weldaria.sdk_internal.utils.shareUrl.stopShareUrlService
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import t0.GetPaymentUseCase
import u4.ComponentHolder

/**
 * Only context, authenticationData and locale are kept as properties. The other constructor
 * parameters are used once: dataEnvironment by the paymentPlugin initializer, and the display,
 * network, debug and dev settings by the init block. Subclasses must implement install(), which
 * setup relies on when the plugin is missing or flagged for update.
 */
internal abstract class WeldaRiaLogicBase(
    private val context: Context,
    private val authenticationData: AuthenticationData,
    private val locale: Locale,
    dataEnvironment: DataEnvironments,
    uiConfiguration: UIConfiguration,
    supportSecondDisplay: SupportSecondDisplay?,
    secondDisplayUIConfiguration: SecondDisplayConfiguration,
    isDebug: Boolean,
    networkConfiguration: NetworkConfiguration,
    devApi: DevApi
) {

    /**
     * Resolved once at construction and never recomputed, so installing or removing a package
     * later does not change which package isPackageExist, dismiss and requestCancel target. It is
     * declared above the init block, so its initializer runs first and ServiceCommunication
     * receives the resolved name.
     */
    val paymentPlugin = backwardSupportPluginPackageName(dataEnvironment)

    /**
     * Cached copies of the stored terminal id and login session. loginSession is what the plugin
     * calls send. After construction only updateLoginSession changes either field, and it writes
     * preferences first and the fields second.
     */
    private var termialId: String? = null
    private var loginSession: String? = null

    //region base loading
    init {
        // Registration runs fire-and-forget on the IO dispatcher, so the constructor returns
        // before it finishes and nothing here waits for it. runCatching discards any exception, so
        // a failed registration does not stop construction.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // Each use case is built from the holder obtained for this context and registered
                // into that same holder's registry.
                val instance = ComponentHolder.getInstance(context)
                val loggingUseCase = LoggingUseCase(instance, 1)
                instance.registry.register(loggingUseCase)
                val secondInstance = ComponentHolder.getInstance(context)
                val getPaymentUseCase = GetPaymentUseCase(secondInstance)
                secondInstance.registry.register(getPaymentUseCase)
            }
        }

        // These reads run on the calling thread while the registration coroutine may still be
        // running. A missing terminal id reads as an empty string, but a missing login session
        // reads as null, so on first use login sends a null session to the plugin.
        termialId = retrieveTerminalId()
        loginSession = retrieveLastLoginSession()

        // Hands the configuration to ServiceCommunication before any operation can run.
        // paymentPlugin is already resolved here because its initializer appears above this block.
        ServiceCommunication.setConfigurationValue(
            paymentPlugin,
            isDebug,
            supportSecondDisplay,
            uiConfiguration,
            secondDisplayUIConfiguration,
            networkConfiguration,
            devApi
        )
    }

    /**
     * setup calls this on the main dispatcher when the plugin is absent or isUpdateNeeded is set.
     * Returning false makes setup report SetupFailure.NotInstalled instead of authenticating.
     */
    abstract suspend fun install(): Boolean

    /**
     * A getter rather than a stored property, so it has no backing field to initialize and can be
     * read from the init block even though it is declared after it. Android caches preferences per
     * file name, so each access returns the same object. Private mode limits the file to this app.
     */
    val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences("weldaria-sdk-shared-preferences", Context.MODE_PRIVATE)

    /**
     * Set from outside this class. While it is true, every gated operation skips the plugin call
     * and takes its install-required path, and setup calls install() even when the package exists.
     */
    var isUpdateNeeded: Boolean = false
    var isForceUpdate: Boolean = false

    private fun retrieveLastLoginSession(): String? {
        // A null default means an absent key reports no session at all. A session cleared by
        // logout is stored as an empty string and comes back as "".
        return sharedPreferences.getString(LOGIN_SESSION_UUID, null)
    }

    private fun retrieveTerminalId(): String? {
        // With an empty-string default, an absent key yields "" rather than null, unlike the
        // session read above.
        return sharedPreferences.getString(TERMINAL_ID, "")
    }

    // Production and staging fall back to the older plugin package when the environment's plugin is not installed
    private fun backwardSupportPluginPackageName(dataEnvironment: DataEnvironments): String =
        when (dataEnvironment) {
            // Example: for PRODUCTION, if dataEnvironment.pluginPackageName is not installed, the
            // name stays "io.weldaria.softpos". isPackageExist then checks that package instead.
            DataEnvironments.PRODUCTION, DataEnvironments.STAGING -> {
                // Starts with the fixed fallback package and is replaced only if the lookup below
                // succeeds. A NameNotFoundException leaves the fallback in place.
                var packageName = "io.weldaria.softpos"
                try {
                    context.packageManager.getPackageInfo(dataEnvironment.pluginPackageName, 0)
                    packageName = dataEnvironment.pluginPackageName
                } catch (e: PackageManager.NameNotFoundException) {
                }
                packageName
            }
            // Sandbox and testing use the environment's own package directly, with no
            // installed-package lookup and no fallback.
            DataEnvironments.SANDBOX, DataEnvironments.TESTING -> dataEnvironment.pluginPackageName
        }

    //endregion

    //region close

    suspend fun dismiss(listener: DismissListener) = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher with no SDK, install or session checks, and addresses the
        // plugin through paymentPlugin.
        ServiceCommunication.dismiss(context, paymentPlugin, listener)
    }

    //endregion

    suspend fun deviceCompatibility(compatibilityListener: CompatibilityListener) {
        // An empty list means no problem was found, and each failing check adds one entry.
        // Example: a device with no NFC adapter and a model not listed in nfcSupported yields
        // [UNSUPPORTED_NFC].
        val compatibility = mutableListOf<DeviceCompatibility>()
        if (!isSupportedSdk()) {
            compatibility.add(DeviceCompatibility.UNSUPPORTED_ANDROID_SDK)
        }
        if (!nfcSupported()) {
            compatibility.add(DeviceCompatibility.UNSUPPORTED_NFC)
        }
        // The report is delivered on the main thread, without a dispatch if the caller is already
        // there, so listeners can touch UI.
        withContext(Dispatchers.Main.immediate) {
            deviceCompatibilityReport(compatibility, compatibilityListener)
        }
    }

    /**
     * Each gated operation checks this first and returns its unsupported-version result when it is
     * false.
     */
    private fun isSupportedSdk(): Boolean {
        return true
    }

    private fun nfcSupported(): Boolean {
        // Listed terminal models are treated as NFC capable without asking the system adapter
        when (Build.MODEL) {
            "N910 Pro", "P3", "P5", "P8", "T2", "e5", "e7", "F20", "P12", "S30", "e11", "p12",
            "F300", "F600", "S680", "UN20", "X800", "rk3399-Android10" -> return true
        }
        // The model match is exact and case-sensitive, which is why "P12" and "p12" are listed
        // separately. Any other model, such as "P13", falls through to the system adapter, and a
        // null adapter counts as no NFC.
        return NfcAdapter.getDefaultAdapter(context) != null
    }

    /**
     * True when the resolved plugin package is not installed or an update has been flagged.
     * Example: package present and isUpdateNeeded false gives false, so setup goes straight to
     * authentication.
     */
    private fun isInstallRequired(): Boolean {
        return !isPackageExist() || isUpdateNeeded
    }

    //region on the fly
    //region base

    suspend fun setup(
        enableUiDismiss: Boolean,
        setupListener: SetupListener,
    ) {
        // Authentication is wrapped in a lambda so both branches below share it. It passes this
        // instance, the dismiss flag and the listener to setupOnAuthenticated on the main
        // dispatcher.
        val authenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                setupOnAuthenticated(
                    this@WeldaRiaLogicBase,
                    enableUiDismiss,
                    setupListener
                )
            }
        }

        // When an install is required, install() runs on the main dispatcher and authentication
        // happens only if it returns true. A false result ends setup with NotInstalled and no
        // authentication attempt.
        if (isInstallRequired()) {
            withContext(Dispatchers.Main) {
                if (!install()) {
                    setupListener.onSetupFailed(SetupFailure.NotInstalled)
                } else {
                    authenticated()
                }
            }
        } else {
            authenticated()
        }
    }

    /**
     * Unlike the other operations, login does no SDK or install check up front. A plugin needing
     * an update is reported through loginCallbacks, which receives onPluginUpdateRequired.
     * finishTimeOut defaults to 30 and is passed through unchanged.
     */
    suspend fun login(
        finishTimeOut: Long = 30,
        enableUiDismiss: Boolean,
        onSuccess: suspend () -> Unit,
        onInvalidStatus: suspend (List<StatusCheckError>) -> Unit,
        onError: suspend (String) -> Unit,
    ) {
        // Hands this instance and every login argument, including the caller's original callbacks,
        // to loginPluginUpdateRequired on the main dispatcher.
        val onPluginUpdateRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                loginPluginUpdateRequired(
                    this@WeldaRiaLogicBase,
                    finishTimeOut,
                    enableUiDismiss,
                    onSuccess,
                    onInvalidStatus,
                    onError,
                )
            }
        }
        // Wraps the caller's onSuccess so the new session id and terminal id are committed to
        // preferences and to the fields first. Anything the caller does in onSuccess already sees
        // the new session.
        val onSuccessLoginReturnUuid: suspend (String, String) -> Unit = { sessionId, terminalId ->
            updateLoginSession(sessionId, terminalId)
            onSuccess()
        }

        // Sends the cached session, which is null on first use and empty after a logout, together
        // with the authentication data and locale.
        ServiceCommunication.login(
            context,
            loginSession,
            authenticationData,
            locale,
            finishTimeOut,
            enableUiDismiss,

            loginCallbacks(
                onSuccessLoginReturnUuid,
                onInvalidStatus,
                onError,
                onPluginUpdateRequired,
            )
        )
    }


    suspend fun logout(
        enableUiDismiss: Boolean,
        listener: LogoutListener,
    ) {
        // The unsupported-version result is built from the listener up front but returned only
        // when isSupportedSdk is false.
        val onUnsupportedVersion = logoutOnUnsupportedVersion(listener)
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                logoutOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    enableUiDismiss,
                    listener
                )
            }
        }

        // On a successful logout the session and terminal id are overwritten with empty strings,
        // not removed, so a later construction loads "" rather than null for the session.
        val onSuccess: () -> Unit = {

            updateLoginSession("", "")
            Unit
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        // Same gate as the other operations: the plugin must be installed and not flagged for
        // update. Otherwise control passes to the install-required helper on the main dispatcher.
        if (isPackageExist() && !isUpdateNeeded) {

            // The plugin call runs on the IO dispatcher and sends the session cached in this
            // instance.
            withContext(Dispatchers.IO) {
                ServiceCommunication.logout(
                    context,
                    loginSession,
                    enableUiDismiss,
                    logoutCallback(onSuccess, listener)
                )
            }
        } else {
            onInstallRequired()
        }

    }

    suspend fun getUserSession(
        listener: CheckSessionListener,
    ) {
        // Follows the logout pattern but has no not-authenticated fallback, because the callback
        // receives only the listener.
        val onUnsupportedVersion = getUserSessionOnUnsupportedVersion(listener)
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getUserSessionOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    listener
                )
            }
        }
        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // Only the context and callback are passed, so the cached session is not sent with
                // this query.
                ServiceCommunication.getUserSession(
                    context,
                    getUserSessionCallback(listener)
                )
            }
        } else {
            onInstallRequired()
        }

    }

    /**
     * Looks up the resolved paymentPlugin, not the environment's own package. For production and
     * staging this reports on whichever package was chosen at construction. Only
     * NameNotFoundException maps to false.
     */
    fun isPackageExist(): Boolean {
        val packageName = paymentPlugin
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     * commit writes synchronously, which the lint suppression permits, so both values are
     * persisted before login's onSuccess runs.
     */
    @SuppressLint("ApplySharedPref")
    private fun updateLoginSession(loginSession: String, termialId: String) {
        sharedPreferences.edit().putString(LOGIN_SESSION_UUID, loginSession).commit()
        sharedPreferences.edit().putString(TERMINAL_ID, termialId).commit()
        // The fields are set after storage, so the in-memory values match what a later
        // construction would load.
        this.loginSession = loginSession
        this.termialId = termialId
    }
    //endregion

    //region core process

    fun setProxyMetaData(url: String?){
        // Forwards the URL, which may be null, straight to ServiceCommunication.
        ServiceCommunication.setProxyMetaData(url)
    }

    /**
     * Has the same three stages as purchase and refund: the unsupported-version check, the install
     * gate, then a plugin call whose callback receives the not-authenticated and install-required
     * fallbacks.
     */
    suspend fun paymentSession(
        sessionId: String,
        requestId: UUID?,
        finishTimeOut: Long,
        enableReceiptUi: Boolean,
        enableReversal: Boolean,
        enableUiDismiss: Boolean,
        listener: SessionListener,
    ) {
        val onUnsupportedVersion =
            paymentSessionOnUnsupportedVersion(listener)
        // Both fallbacks pass this instance and every argument of this call to their helpers on
        // the main dispatcher. The callback below receives them both, and the else branch calls
        // onInstallRequired directly.
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                paymentSessionOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    sessionId,
                    requestId,
                    finishTimeOut,
                    enableReceiptUi,
                    enableReversal,
                    enableUiDismiss,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                paymentSessionOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    enableUiDismiss,
                    sessionId,
                    requestId,
                    finishTimeOut,
                    enableReceiptUi,
                    enableReversal,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // The third argument is null. In this call the flags go in the order receipt UI,
                // dismiss, reversal, which differs from the parameter order of this method.
                ServiceCommunication.session(
                    context, loginSession, null,
                    sessionId,
                    requestId, finishTimeOut, enableReceiptUi, enableUiDismiss,
                    enableReversal,

                    paymentSessionCallback(
                        onNotAuthenticated,
                        onInstallRequired,
                        listener
                    )
                )
            }

        } else {
            onInstallRequired()
        }

    }


    suspend fun purchase(
        requestId: UUID?,
        amount: Long,
        customerReferenceNumber: String?,
        enableReceiptUi: Boolean,
        enableReversal: Boolean,
        enableUiDismiss: Boolean,
        finishTimeOut: Long,
        listener: PurchaseListener,
    ) {

        val onUnsupportedVersion =
            purchaseOnUnsupportedVersion(listener)
        // These fallbacks pass the full purchase request, including amount and
        // customerReferenceNumber, to their helpers, so they have everything the direct plugin
        // call would have sent.
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                purchaseOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    requestId,
                    amount,
                    customerReferenceNumber,
                    enableReceiptUi,
                    enableReversal,
                    enableUiDismiss,
                    finishTimeOut,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                purchaseOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    enableUiDismiss,
                    requestId,
                    amount,
                    customerReferenceNumber,
                    enableReceiptUi,
                    enableReversal,
                    finishTimeOut,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // Purchase shares ServiceCommunication.payment with refund and is told apart by
                // the "purchase" type string. Where refund passes transactionUuid,
                // enableEditableRefundAmountUi and adminPin, purchase passes null, false and null.
                ServiceCommunication.payment(
                    context, loginSession,
                    requestId, "purchase", amount, locale, null, customerReferenceNumber,
                    enableReceiptUi,
                    enableReversal,
                    false,
                    enableUiDismiss,
                    finishTimeOut, null,

                    purchaseCallback(
                        onNotAuthenticated,
                        onInstallRequired,
                        listener
                    )
                )
            }
        } else {
            onInstallRequired()
        }
    }

    suspend fun refund(
        requestId: UUID?,
        amount: Long,
        transactionUuid: String?,
        customerReferenceNumber: String?,
        enableReceiptUi: Boolean,
        enableUiDismiss: Boolean,
        enableEditableRefundAmountUi: Boolean,
        enableReversal: Boolean,
        finishTimeOut: Long,
        adminPin: String?,
        listener: RefundListener,
    ) {

        val onUnsupportedVersion =
            refundOnUnsupportedVersion(listener)
        // The refund fallbacks also receive adminPin and the editable-amount flag, so the helpers
        // get the full refund request.
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                refundOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    requestId,
                    amount,
                    transactionUuid,
                    customerReferenceNumber,
                    enableReceiptUi,
                    enableUiDismiss,
                    enableEditableRefundAmountUi,
                    enableReversal,
                    finishTimeOut,
                    adminPin,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                refundOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    enableUiDismiss,
                    requestId,
                    amount,
                    transactionUuid,
                    customerReferenceNumber,
                    enableReceiptUi,
                    enableEditableRefundAmountUi,
                    enableReversal,
                    finishTimeOut,
                    adminPin,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // The "refund" type string selects the refund path. transactionUuid,
                // customerReferenceNumber and adminPin may each be null and are forwarded as
                // given.
                ServiceCommunication.payment(
                    context, loginSession,
                    requestId, "refund", amount, locale, transactionUuid, customerReferenceNumber,
                    enableReceiptUi,
                    enableReversal,
                    enableEditableRefundAmountUi,
                    enableUiDismiss,
                    finishTimeOut,
                    adminPin,

                    refundCallback(
                        onNotAuthenticated,
                        onInstallRequired,
                        listener
                    )
                )
            }
        } else {
            onInstallRequired()
        }
    }

    /**
     * Like dismiss, this skips the SDK, install and session checks and goes straight to the plugin
     * on the IO dispatcher. requestId is a String here, while purchase and refund take a UUID, so
     * callers must pass its string form.
     */
    suspend fun requestCancel(
        cancelWithReverse: Boolean, requestId: String,
        listener: CancelListener
    ) = withContext(Dispatchers.IO) {
        ServiceCommunication.requestCancel(
            cancelWithReverse,
            requestId,
            context,
            paymentPlugin,
            listener
        )
    }

    suspend fun reconcile(
        reconcileId: UUID,
        enableReceiptUi: Boolean,
        enableUiDismiss: Boolean,
        adminPin: String?,
        finishTimeOut: Long,
        listener: ReconcileListener,
    ) {

        val onUnsupportedVersion =
            reconcileOnUnsupportedVersion(listener)
        // The reconcile fallbacks receive the required reconcileId and the optional adminPin
        // exactly as the caller supplied them.
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                reconcileOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    reconcileId,
                    enableReceiptUi,
                    enableUiDismiss,
                    adminPin,
                    finishTimeOut,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                reconcileOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    enableUiDismiss,
                    reconcileId,
                    enableReceiptUi,
                    adminPin,
                    finishTimeOut,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // reconcileId comes before loginSession in this call, while the payment calls put
                // the session second. The locale comes after the timeout.
                ServiceCommunication.reconcile(
                    context, reconcileId, loginSession, enableReceiptUi, enableUiDismiss, adminPin,
                    finishTimeOut, locale,

                    reconcileCallback(
                        onNotAuthenticated,
                        onInstallRequired,
                        listener
                    )
                )
            }

        } else {
            onInstallRequired()
        }
    }

    suspend fun reversal(
        transactionUuid: String?,
        enableReceiptUi: Boolean,
        enableUiDismiss: Boolean,
        finishTimeOut: Long,
        listener: ReversalListener
    ) {

        val onUnsupportedVersion =
            reversalOnUnsupportedVersion(listener)
        // The reversal fallbacks take a possibly null transactionUuid and pass it on without
        // checking it.
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                reversalOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    transactionUuid,
                    enableReceiptUi,
                    enableUiDismiss,
                    finishTimeOut,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                reversalOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    enableUiDismiss,
                    transactionUuid,
                    enableReceiptUi,
                    finishTimeOut,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // transactionUuid may be null and is forwarded as is. The locale follows the
                // timeout.
                ServiceCommunication.reversal(
                    context, loginSession, transactionUuid, enableReceiptUi, enableUiDismiss,
                    finishTimeOut,
                    locale,

                    reversalCallback(
                        onNotAuthenticated,
                        onInstallRequired,
                        listener
                    )
                )
            }

        } else {
            onInstallRequired()
        }
    }

    //endregion

    //region transactions
    suspend fun getTransactionsList(
        page: Int, pageSize: Int, startDate: LocalDateTime?, endDate: LocalDateTime?,
        customerReferenceNumber: String?,
        isReconciled: Boolean? = null,
        isApproved: Boolean? = null,
        listener: GetTransactionPageListener
    ) {


        // isReconciled and isApproved default to null and are forwarded unchanged, as are the
        // optional dates and customer reference.
        val onUnsupportedVersion =
            getTransactionsListOnUnsupportedVersion(listener)
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getTransactionsListOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    page,
                    pageSize,
                    startDate,
                    endDate,
                    customerReferenceNumber,
                    isReconciled,
                    isApproved,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getTransactionsListOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    page,
                    pageSize,
                    startDate,
                    endDate,
                    customerReferenceNumber,
                    isReconciled,
                    isApproved,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // Named arguments keep page, size, dates and filters matched to the right
                // parameters regardless of order. The read-only queries pass the listener first to
                // their callback builders, while the core-process builders take it last.
                ServiceCommunication.getTransactionsList(
                    context,
                    loginSession,
                    startDate = startDate,
                    endDate = endDate,
                    page = page,
                    pageSize = pageSize,
                    locale = locale,
                    customerReferenceNumber = customerReferenceNumber,
                    isReconciled = isReconciled,
                    isApproved = isApproved,

                    getTransactionsListCallback(
                        listener,
                        onNotAuthenticated,
                        onInstallRequired
                    )
                )
            }
        } else {
            onInstallRequired()
        }
    }

    suspend fun getTransactionByUuid(
        transactionUuid: String,
        enableReceiptUi: Boolean,
        finishTimeOut: Long,
        listener: GetTransactionListener
    ) {
        // Has the same gate as the list query, but the fallbacks carry the single transactionUuid
        // plus the receipt flag and timeout.
        val onUnsupportedVersion =
            getTransactionByUuidOnUnsupportedVersion(listener)
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getTransactionByUuidOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    transactionUuid,
                    enableReceiptUi,
                    finishTimeOut,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getTransactionByUuidOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    transactionUuid,
                    enableReceiptUi,
                    finishTimeOut,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // Unlike the list query, this call takes positional arguments, so the order
                // context, session, uuid, locale, receipt flag, timeout must be kept.
                ServiceCommunication.getTransactionByUuid(
                    context, loginSession, transactionUuid, locale, enableReceiptUi, finishTimeOut,

                    getTransactionByUuidCallback(
                        listener,
                        onNotAuthenticated,
                        onInstallRequired
                    )
                )
            }
        } else {
            onInstallRequired()
        }


    }

    suspend fun getReconciliationListPage(
        page: Int, pageSize: Int, startDate: LocalDateTime?, endDate: LocalDateTime?,
        listener: GetReconciliationPageListener
    ) {

        // Paging arguments and optional dates pass unchanged to both fallbacks and to the plugin
        // call.
        val onUnsupportedVersion =
            getReconciliationListPageOnUnsupportedVersion(listener)
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getReconciliationListPageOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    page,
                    pageSize,
                    startDate,
                    endDate,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getReconciliationListPageOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    page,
                    pageSize,
                    startDate,
                    endDate,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // Named arguments are used here as in the transaction list, with the callback
                // builder taking the listener first.
                ServiceCommunication.getReconciliationListPage(
                    context,
                    loginSession,
                    page = page,
                    startDate = startDate,
                    endDate = endDate,
                    pageSize = pageSize,
                    locale = locale,

                    getReconciliationListPageCallback(
                        listener,
                        onNotAuthenticated,
                        onInstallRequired
                    )
                )
            }
        } else {
            onInstallRequired()
        }

    }

    suspend fun getReconciliationByUuid(
        reconciliationUuid: String,
        enableReceiptUi: Boolean,
        finishTimeOut: Long,
        listener: GetReconcileListener
    ) {

        // The reconciliation lookup mirrors getTransactionByUuid, with a reconciliation uuid in
        // place of the transaction uuid.
        val onUnsupportedVersion =
            getReconciliationByUuidOnUnsupportedVersion(listener)
        val onInstallRequired: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getReconciliationByUuidOnInstallRequired(
                    this@WeldaRiaLogicBase,
                    reconciliationUuid,
                    enableReceiptUi,
                    finishTimeOut,
                    listener
                )
            }
        }
        val onNotAuthenticated: suspend () -> Unit = {
            withContext(Dispatchers.Main) {
                getReconciliationByUuidOnNotAuthenticated(
                    this@WeldaRiaLogicBase,
                    reconciliationUuid,
                    enableReceiptUi,
                    finishTimeOut,
                    listener
                )
            }
        }

        if (!isSupportedSdk())
            return onUnsupportedVersion()

        if (isPackageExist() && !isUpdateNeeded) {

            withContext(Dispatchers.IO) {
                // Positional order here is context, session, uuid, locale, receipt flag, timeout,
                // matching the transaction lookup above.
                ServiceCommunication.getReconciliationByUuid(
                    context, loginSession, reconciliationUuid, locale, enableReceiptUi,
                    finishTimeOut,

                    getReconciliationByUuidCallback(
                        listener,
                        onNotAuthenticated,
                        onInstallRequired
                    )
                )
            }

        } else {
            onInstallRequired()
        }
    }
    //endregion

    //region share url service
    fun startShareUrlService(
        url: String,
        displayDuration: Long?,
        listener: ShareUrlServiceListener        ) {
        // Calls the top-level startShareUrlService imported above. The four-argument call does not
        // match this three-parameter member, so it resolves to the imported function and not to
        // itself.
        startShareUrlService(context, url, displayDuration, listener)
    }
    fun stopShareUrlService() {
        // The call passes context, which this zero-parameter member does not accept, so it
        // resolves to the imported stop function and not to itself.
        stopShareUrlService(context)
    }
    //endregion

    //endregion
    companion object {
        /**
         * These keys name the stored entries. Renaming either makes values saved under the old key
         * unreadable to retrieveLastLoginSession and retrieveTerminalId.
         */
        private const val LOGIN_SESSION_UUID = "login_session_uuid"
        private const val TERMINAL_ID = "terminal_id"
    }
}
