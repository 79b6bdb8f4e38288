package io.weldaria.sdk

import android.annotation.SuppressLint
import android.content.Context
import io.weldaria.sdk.utils.PaymentText
import io.weldaria.sdk.utils.SecondDisplayConfiguration
import io.weldaria.sdk.utils.UIConfiguration
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk.utils.enums.CancelFailure
import io.weldaria.sdk.utils.enums.CompatibilityFailure
import io.weldaria.sdk.utils.enums.DevApi
import io.weldaria.sdk.utils.enums.DismissFailure
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.LogoutFailure
import io.weldaria.sdk.utils.enums.NetworkConfiguration
import io.weldaria.sdk.utils.enums.PurchaseFailure
import io.weldaria.sdk.utils.enums.ReconcileFailure
import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.enums.ReversalFailure
import io.weldaria.sdk.utils.enums.SessionFailure
import io.weldaria.sdk.utils.enums.SetupFailure
import io.weldaria.sdk.utils.enums.SupportSecondDisplay
import io.weldaria.sdk.utils.enums.UIPosition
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
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * the WeldaRia SDK. You need to [setup] to login.
 *
 * To use the SDK, create an instance of [WeldaRia], for example
 * with [WeldaRia.Builder]:
 * ```kotlin
 *    WeldaRia.Builder()
 *          .context(this)
 *          .authenticationData(AuthenticationData {Your JWT TOKEN})
 *          .environment(Environments.SANDBOX)
 *          .locale(Locale.getDefault())
 *          .build()
 * ```
 */
class WeldaRia private constructor(
    private val context: Context,
    private var authenticationData: AuthenticationData,
    private val locale: Locale,
    environments: Environments,
    position: UIPosition,
    private val supportSecondDisplay: SupportSecondDisplay?,
    private val secondDisplayConfiguration: SecondDisplayConfiguration,
    text: PaymentText,
    private val loadingUi: Boolean,
    private val networkConfiguration: NetworkConfiguration,
    private val devApi: DevApi,
) {
    /**
     * constructor of WeldaRia
     */
    constructor(
        context: Context,
        authenticationData: AuthenticationData,
        locale: Locale = Locale.getDefault(),
        environment: Environments = Environments.STAGING,
        uiPosition: UIPosition = UIPosition.DEFAULT,
        supportSecondDisplay: SupportSecondDisplay? = null,
        secondDisplayConfiguration: SecondDisplayConfiguration,
        paymentText: PaymentText = PaymentText(),
        loadingUi: Boolean = true,
    ) :
            this(
                context = context,
                authenticationData = authenticationData,
                locale = locale,
                environments = environment,
                position = uiPosition,
                supportSecondDisplay = supportSecondDisplay,
                secondDisplayConfiguration = secondDisplayConfiguration,
                text = paymentText,
                loadingUi = loadingUi,
                networkConfiguration = NetworkConfiguration.DEFAULT,
                devApi = DevApi(null, null)
            )

    /**
     * Each shorter constructor fills the omitted arguments with the same defaults as the
     * default-argument constructor above. Those are the default locale, STAGING,
     * UIPosition.DEFAULT, no second display, a fresh PaymentText and the loading UI on.
     */
    constructor(
        context: Context,
        authenticationData: AuthenticationData,
        secondDisplayConfiguration: SecondDisplayConfiguration,
    ) :
            this(
                context = context,
                authenticationData = authenticationData,
                locale = Locale.getDefault(),
                environments = Environments.STAGING,
                position = UIPosition.DEFAULT,
                supportSecondDisplay = null,
                secondDisplayConfiguration = secondDisplayConfiguration,
                text = PaymentText(),
                loadingUi = true,
                networkConfiguration = NetworkConfiguration.DEFAULT,
                devApi = DevApi(null, null)
            )

    constructor(
        context: Context,
        authenticationData: AuthenticationData,
        locale: Locale,
        secondDisplayConfiguration: SecondDisplayConfiguration,
    ) :
            this(
                context = context,
                authenticationData = authenticationData,
                locale = locale,
                environments = Environments.STAGING,
                position = UIPosition.DEFAULT,
                supportSecondDisplay = null,
                secondDisplayConfiguration = secondDisplayConfiguration,
                text = PaymentText(),
                loadingUi = true,
                networkConfiguration = NetworkConfiguration.DEFAULT,
                devApi = DevApi(null, null)
            )

    constructor(
        context: Context,
        authenticationData: AuthenticationData,
        locale: Locale,
        environment: Environments,
        secondDisplayConfiguration: SecondDisplayConfiguration,
    ) :
            this(
                context = context,
                authenticationData = authenticationData,
                locale = locale,
                environments = environment,
                position = UIPosition.DEFAULT,
                supportSecondDisplay = null,
                secondDisplayConfiguration = secondDisplayConfiguration,
                text = PaymentText(),
                loadingUi = true,
                networkConfiguration = NetworkConfiguration.DEFAULT,
                devApi = DevApi(null, null)
            )

    constructor(
        context: Context,
        authenticationData: AuthenticationData,
        locale: Locale,
        environment: Environments,
        uiPosition: UIPosition,
        secondDisplayConfiguration: SecondDisplayConfiguration,
    ) :
            this(
                context = context,
                authenticationData = authenticationData,
                locale = locale,
                environments = environment,
                position = uiPosition,
                supportSecondDisplay = null,
                secondDisplayConfiguration = secondDisplayConfiguration,
                text = PaymentText(),
                loadingUi = true,
                networkConfiguration = NetworkConfiguration.DEFAULT,
                devApi = DevApi(null, null)
            )

    constructor(
        context: Context,
        authenticationData: AuthenticationData,
        locale: Locale,
        environment: Environments,
        uiPosition: UIPosition,
        supportSecondDisplay: SupportSecondDisplay?,
        secondDisplayConfiguration: SecondDisplayConfiguration,
    ) :
            this(
                context = context,
                authenticationData = authenticationData,
                locale = locale,
                environments = environment,
                position = uiPosition,
                supportSecondDisplay = supportSecondDisplay,
                secondDisplayConfiguration = secondDisplayConfiguration,
                text = PaymentText(),
                loadingUi = true,
                networkConfiguration = NetworkConfiguration.DEFAULT,
                devApi = DevApi(null, null)
            )

    constructor(
        context: Context,
        authenticationData: AuthenticationData,
        locale: Locale,
        environment: Environments,
        uiPosition: UIPosition,
        supportSecondDisplay: SupportSecondDisplay?,
        secondDisplayConfiguration: SecondDisplayConfiguration,
        paymentText: PaymentText,
    ) :
            this(
                context = context,
                authenticationData = authenticationData,
                locale = locale,
                environments = environment,
                position = uiPosition,
                supportSecondDisplay = supportSecondDisplay,
                secondDisplayConfiguration = secondDisplayConfiguration,
                text = paymentText,
                loadingUi = true,
                networkConfiguration = NetworkConfiguration.DEFAULT,
                devApi = DevApi(null, null)
            )

    /**
     * Builder for [WeldaRia]
     */
    class Builder {
        // Context, authentication data and environment have no default and must be set before
        // build. Every other field has a default.
        private var _authenticationData: AuthenticationData? = null
        private var _context: Context? = null

        private var _locale: Locale = Locale.getDefault()
        // The constructors default to STAGING, but the builder has no default environment and
        // build fails without one.
        private var _environment: Environments? = null
        private var _uiPosition: UIPosition = UIPosition.DEFAULT
        private var _supportSecondDisplay: SupportSecondDisplay? = null
        // The builder supplies a default SecondDisplayConfiguration, while every constructor
        // requires one to be passed.
        private var _secondDisplayConfiguration: SecondDisplayConfiguration = SecondDisplayConfiguration()
        private var _paymentText: PaymentText = PaymentText()
        private var _loadingUi: Boolean = true
        // The builder is the only way to set a NetworkConfiguration other than DEFAULT, because
        // all constructors pass NetworkConfiguration.DEFAULT.
        private var _networkConfiguration: NetworkConfiguration = NetworkConfiguration.DEFAULT
        // This stays DevApi(null, null) because internalDevApi does not change it. The
        // constructors pass the same value.
        private var _devApi: DevApi = DevApi(null, null)

        /**
         * The [AuthenticationData] used to authenticate the SDK.
         */
        fun authenticationData(authenticationData: AuthenticationData) =
            apply { this._authenticationData = authenticationData }

        /**
         * the [Context] that should be passed to the WeldaRia object.
         */
        fun context(context: Context) = apply { this._context = context }

        /**
         * locate of users device, example:
         * [Locale.US].language
         *
         * default -> [Locale.getDefault]
         */
        fun locale(locale: Locale) = apply { this._locale = locale }

        /**
         * The [Environments] represents an environment for specific business that
         * should be same as the business environment of the [AuthenticationData].
         */
        fun environment(environments: Environments) = apply { this._environment = environments }

        /**
         * the [UIPosition] that will be used to placing UI parts
         *
         * default -> DEFAULT
         */
        fun uiPosition(uiPosition: UIPosition) = apply { this._uiPosition = uiPosition }

        /**
         * The [SupportSecondDisplay] represents a configuration
         * to specify the second display will appear.
         *
         * default -> null
         */
        fun supportSecondDisplay(supportSecondDisplay: SupportSecondDisplay) =
            apply { this._supportSecondDisplay = supportSecondDisplay }

        /**
         * The [SecondDisplayConfiguration] represents a configuration
         * to style UI for the Second display.
         */
        fun secondDisplayConfiguration(secondDisplayConfiguration: SecondDisplayConfiguration) =
            apply { this._secondDisplayConfiguration = secondDisplayConfiguration }

        /**
         * The [PaymentText] represents a configuration
         * to custom texts on the second display.
         */
        fun paymentText(paymentText: PaymentText) = apply { this._paymentText = paymentText }

        /**
         * show the SDK's loading UI when performing any transactions
         */
        fun loadingUi(loadingUi: Boolean) = apply {
            this._loadingUi = loadingUi
        }

        /**
         * The [NetworkConfiguration] represents a configuration
         * to manage the network used by the SDK
         */
        fun networkConfiguration(connectionSelection: NetworkConfiguration) =
            apply { this._networkConfiguration = connectionSelection }

        /**
         * DEV API
         *
         * The given [DevApi] is not applied; the builder keeps its default.
         */
        fun internalDevApi(devApi: DevApi): Builder = this

        /**
         * throws exception if context, authentication data or environment aren't specified.
         */
        fun build(): WeldaRia {
            // A Throwable is thrown, not an Exception, so a catch (e: Exception) around build does
            // not catch these.
            if (_context == null) {
                throw Throwable("_context can not be null")
            }
            if (_authenticationData == null) {
                throw Throwable("_authenticationData can not be null")
            }
            if (_environment == null) {
                throw Throwable("_environment can not be null")
            }

            // The checks above guarantee the values asserted with !! below are non-null at this
            // point.
            return WeldaRia(
                context = _context!!,
                authenticationData = _authenticationData!!,
                locale = _locale,
                environments = _environment!!,
                position = _uiPosition,
                supportSecondDisplay = _supportSecondDisplay,
                secondDisplayConfiguration = _secondDisplayConfiguration,
                text = _paymentText,
                loadingUi = _loadingUi,
                networkConfiguration = _networkConfiguration,
                devApi = _devApi
            )
        }
    }

    /**
     * SupervisorJob keeps one failed request from cancelling the scope and the other requests
     * launched on it.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)
    /**
     * As an expression this when must cover every Environments value. A new value does not compile
     * until it is mapped to a DataEnvironments here.
     */
    private val dataEnvironments = when (environments) {
        Environments.STAGING -> DataEnvironments.STAGING
        Environments.SANDBOX -> DataEnvironments.SANDBOX
        Environments.TESTING -> DataEnvironments.TESTING
        Environments.PRODUCTION -> DataEnvironments.PRODUCTION
    }
    /**
     * Computed once at construction, so the position of this instance cannot change afterwards.
     */
    private val horizontalUI = UIConfiguration.getHorizontalUI(position)
    private val verticalUI = UIConfiguration.getVerticalUI(position)

    val uiConfiguration: UIConfiguration =
        UIConfiguration(
            horizontalUI = horizontalUI,
            verticalUI = verticalUI,
            textAR = text.paymentTextAr,
            textEN = text.paymentTextEn
        )



    /**
     * Most requests call this inside the launched coroutine. The logic is therefore created on
     * first use on a background thread, not when this instance is built.
     */
    private fun getWeldariaLogic(): WeldaRiaLogic {
        return getWeldaRiaLogicOrCreate(
            context = context,
            authenticationData = authenticationData,
            language = locale,
            environments = dataEnvironments,
            uiConfiguration = uiConfiguration,
            supportSecondDisplay = supportSecondDisplay,
            secondDisplayConfiguration = secondDisplayConfiguration,
            loadingUi = loadingUi,
            networkConfiguration = networkConfiguration,
            devApi = devApi
        )
    }


    //*** life cycle ***//

    /**
     * Called to delete the current instance of the SDK.
     */
    fun close() {
        // Cancelling first means coroutines of this instance that have not started yet will not
        // call getWeldariaLogic and recreate the logic right after it is dropped. After this,
        // launches on the scope are cancelled before their block runs, so those listeners get no
        // callback at all, not even GeneralFailure.
        scope.cancel()
        // This drops the logic shared by every instance, not just the one belonging to this
        // object.
        deleteWeldariaLogic()
    }

    /**
     * This function is called by the Java Virtual Machine when
     * WeldaRia object is about to be garbage collected.
     * It cancels this instance's requests to terminate the WeldaRia instance.
     */
    fun finalize() {
        // This runs when the garbage collector finalizes the object. The shared logic stays, since
        // other live instances may still be using it.
        scope.cancel()
    }


    //*** Functionalities ***//

    /**
     * Checks if the device is compatibles to interact with SDK
     * @param listener [CompatibilityListener] a listener that will return [Success] OR [Fail]
     */
    fun deviceCompatibility(listener: CompatibilityListener) {
        // Every request below follows this pattern. The work runs on Dispatchers.Default, and the
        // caller's thread never waits for the result. Any exception thrown while getting or
        // calling the logic becomes the listener's GeneralFailure callback instead of reaching the
        // caller.
        scope.launch(CoroutineExceptionHandler { _, _ -> listener.onDeviceIncompatible(CompatibilityFailure.GeneralFailure) }) {
            getWeldariaLogic().deviceCompatibility(listener)
        }
    }

    /**
     * Check if current user has previously logged in or not
     * @param listener [CheckSessionListener] a listener that will return [Success] OR [Fail]
     */
    fun getUserSession(listener: CheckSessionListener) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onSessionFailed(
                SessionFailure.GeneralFailure
            )
        }) {
            getWeldariaLogic().getUserSession(listener)
        }
    }

    /**
     * Performs a reconciliation request.
     * @param reconcileId [UUID] represents ID for the reconciliation request.
     * If null new UUID will be generated
     * @param enableUiDismiss [Boolean] that identify allow the UI to be dismissed automatically
     * @param listener [ReconcileListener] a listener that will return [Success] OR [Fail]
     */
    fun reconcile(
        reconcileId: UUID? = null,
        enableReceiptUi: Boolean = true,
        adminPin: String? = null,
        finishTimeOut: Long,
        enableUiDismiss: Boolean = true,
        listener: ReconcileListener
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onReconcileFailed(
                ReconcileFailure.GeneralFailure
            )
        }) {
            // A null reconcileId is replaced here with a fresh random UUID, so the logic always
            // receives one. Purchase, refund and session instead pass a null requestId through
            // unchanged.
            getWeldariaLogic().reconcile(
                reconcileId ?: UUID.randomUUID(),
                enableReceiptUi,
                enableUiDismiss,
                adminPin,
                finishTimeOut = finishTimeOut,
                listener
            )
        }
    }

    /**
     * Performs a purchase request.
     * @param amount [Long] that represents the amount to be requested.
     * @param customerReferenceNumber [String] It is your unique reference number for each transaction. It can be an order ID, a user ID, etc.
     * @param enableReceiptUi [Boolean] that identify allow the receipt to appear.
     * @param enableUiDismiss [Boolean] that identify allow the UI to be dismissed automatically
     * @param enableReversal [Boolean] Enable auto reversal in case internet issue while payment appear.
     * @param finishTimeOut [Long] After the transaction completed and receipt appear, how long the receipt page will be displayed in seconds
     * @param requestId [UUID] represents ID for the purchase request.
     * @param listener [PurchaseListener] a listener that will return [Success] OR [Fail]
     */
    fun purchase(
        amount: Long,
        customerReferenceNumber: String?,
        enableReceiptUi: Boolean = true,
        enableReversal: Boolean,
        finishTimeOut: Long,
        requestId: UUID? = null,
        enableUiDismiss: Boolean = true,
        listener: PurchaseListener,
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onPurchaseFailed(PurchaseFailure.GeneralFailure())
        }) {
            getWeldariaLogic().purchase(
                requestId,
                amount,
                customerReferenceNumber,
                enableReceiptUi,
                enableReversal,
                enableUiDismiss = enableUiDismiss,
                finishTimeOut = finishTimeOut,
                listener = listener
            )
        }
    }

    /**
     * Performs a refund request.
     * @param amount [Long] that represents the amount to be requested.
     * @param transactionUuid [String] represents ID for the transaction
     * @param customerReferenceNumber [String] It is your unique reference number for each transaction. It can be an order ID, a user ID, etc.
     * @param enableReceiptUi [Boolean] that identify allow the receipt to appear
     * @param enableReversal [Boolean] Enable auto reversal in case internet issue while payment appear.
     * @param enableEditableRefundAmountUi [Boolean] If you want to give freedom to the operator to edit refund amount
     * @param finishTimeOut [Long] After the transaction completed and receipt appear, how long the receipt page will be displayed in seconds
     * @param requestId [UUID] represents ID for the refund request.
     * @param adminPin [String] admin pin to confirm the refund request
     * @param enableUiDismiss [Boolean] that identify allow the UI to be dismissed automatically
     * @param listener [RefundListener] a listener that will return [Success] OR [Fail]
     */
    fun refund(
        amount: Long,
        transactionUuid: String?,
        customerReferenceNumber: String?,
        enableReceiptUi: Boolean = true,
        enableReversal: Boolean,
        enableEditableRefundAmountUi: Boolean = true,
        finishTimeOut: Long,
        requestId: UUID? = null,
        adminPin: String? = null,
        enableUiDismiss: Boolean = true,
        listener: RefundListener,
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onRefundFailed(RefundFailure.GeneralFailure())
        }) {
            getWeldariaLogic().refund(
                requestId,
                amount,
                transactionUuid,
                customerReferenceNumber,
                enableReceiptUi,
                enableUiDismiss,
                enableEditableRefundAmountUi,
                enableReversal,
                finishTimeOut = finishTimeOut,
                adminPin = adminPin,
                listener = listener
            )
        }
    }

    /**
     * Performs a logout request.
     * @param listener [LogoutListener] a listener that will return [Success] OR [Fail]
     */
    fun logout(listener: LogoutListener) {

        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onLogoutFailed(LogoutFailure.GeneralFailure)
        }) {
            getWeldariaLogic().logout(true, listener = listener)
        }
    }

    /**
     * by calling this function, the currently displayed UI will be dismissed
     * @param listener [DismissListener] a listener that will return [Success] OR [Fail]
     */
    fun dismiss(listener: DismissListener) {
        // Unlike most handlers here, this one passes the throwable's text on in the failure.
        scope.launch(CoroutineExceptionHandler { _, th ->
            listener.onDismissFailure(
                DismissFailure.GeneralFailure(th.toString())
            )
        }) {
            getWeldariaLogic().dismiss(listener)
        }
    }

    /**
     * Requests cancellation of a running request.
     * @param cancelWithReverse [Boolean] whether the cancellation also reverses
     * @param requestId [String] represents ID for the request to cancel
     * @param listener [CancelListener] a listener that will return [Success] OR [Fail]
     */
    fun requestCancel(
        cancelWithReverse: Boolean,
        requestId: String,
        listener: CancelListener
    ) {
        // As in dismiss, the throwable's text is passed on in the failure.
        scope.launch(CoroutineExceptionHandler { _, th ->
            listener.onCancelFailure(
                CancelFailure.GeneralFailure(th.toString())
            )
        }) {
            getWeldariaLogic().requestCancel(cancelWithReverse, requestId, listener)
        }
    }

    /**
     * Performs a reversal request.
     * @param transactionUuid [String] represents ID for the transaction
     * @param enableUiDismiss [Boolean] that identify allow the UI to be dismissed automatically
     * @param listener [ReversalListener] a listener that will return [Success] OR [Fail]
     */
    fun reverse(
        transactionUuid: String?,
        enableReceiptUi: Boolean = true,
        finishTimeOut: Long,
        enableUiDismiss: Boolean = true,
        listener: ReversalListener,
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onReversalFailed(ReversalFailure.GeneralFailure)
        }) {
            getWeldariaLogic().reversal(
                transactionUuid,
                enableReceiptUi,
                enableUiDismiss,
                finishTimeOut = finishTimeOut,
                listener
            )
        }
    }

    /**
     * Setup the SDK to interact with users, When the SDK initialization is completed, it can be used.
     * @param setupListener [SetupListener] a listener that will listen to when the initialization
     * will completed successfully
     */
    fun setup(setupListener: SetupListener) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            setupListener.onSetupFailed(SetupFailure.GeneralFailure)
        }) {
            getWeldariaLogic().setup(true, setupListener)
        }
    }

    /**
     * Every argument is passed to the logic unchanged. Nothing is validated here, including page
     * and pageSize.
     */
    fun getTransactionListPage(
        page: Int,
        pageSize: Int,
        startDate: LocalDateTime?,
        endDate: LocalDateTime?,
        customerReferenceNumber: String? = null,
        isReconciled: Boolean? = null,
        isApproved: Boolean? = null,
        listener: GetTransactionPageListener
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onFailure(
                GetDataFailure.GeneralFailure
            )
        }) {
            // Inside launch, this is the CoroutineScope, so the qualifier names the WeldaRia
            // instance explicitly. It resolves to the same function as the unqualified calls
            // elsewhere.
            this@WeldaRia.getWeldariaLogic().getTransactionsList(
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


    /**
     * get Transaction by UUid
     * @param transactionUuid [String] represents ID for the transaction
     * @param enableReceiptUi [Boolean] that identify allow the receipt to appear
     * @param listener [GetTransactionListener] a listener that will return the transaction
     */
    fun getTransactionByUuid(
        transactionUuid: String,
        enableReceiptUi: Boolean = false,
        finishTimeOut: Long = 30,
        listener: GetTransactionListener
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onFailure(
                GetDataFailure.GeneralFailure
            )
        }) {
            getWeldariaLogic().getTransactionByUuid(transactionUuid, enableReceiptUi, finishTimeOut, listener)
        }
    }

    /**
     * get reconciliation page
     * @param page [Int]
     * @param pageSize [Int]
     * @param startDate [LocalDateTime]
     * @param endDate [LocalDateTime]
     * @param listener [GetReconciliationPageListener] a listener that will return the reconciliation page
     */
    fun getReconciliationListPage(
        page: Int,
        pageSize: Int,
        startDate: LocalDateTime?,
        endDate: LocalDateTime?,
        listener: GetReconciliationPageListener
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onFailure(
                GetDataFailure.GeneralFailure
            )
        }) {
            getWeldariaLogic().getReconciliationListPage(
                page,
                pageSize,
                startDate,
                endDate,
                listener
            )
        }
    }

    /**
     * get Reconciliation by UUid
     * @param reconciliationUuid [String] represents ID for the reconciliation
     * @param enableReceiptUi [Boolean] that identify allow the receipt to appear
     * @param listener [GetReconcileListener] a listener that will return the reconciliation
     */
    fun getReconciliationByUuid(
        reconciliationUuid: String,
        enableReceiptUi: Boolean = false,
        finishTimeOut: Long = 30,
        listener: GetReconcileListener
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onFailure(
                GetDataFailure.GeneralFailure
            )
        }) {
            getWeldariaLogic().getReconciliationByUuid(reconciliationUuid, enableReceiptUi, finishTimeOut, listener)
        }
    }

    /**
     * Start paying using Payment Session
     * @param sessionId [String] represents ID for the payment session
     * @param requestId [UUID] represents ID for the request
     * @param enableReceiptUi [Boolean] that identify allow the receipt to appear
     * @param enableReversal [Boolean] Enable auto reversal in case internet issue while payment appear.
     * @param finishTimeOut [Long] After the transaction completed and receipt appear, how long the receipt page will be displayed in seconds
     * @param enableUiDismiss [Boolean] that identify allow the UI to be dismissed automatically
     * @param listener [SessionListener] a listener that will listen to when the session complete successfully.
     */
    fun session(
        sessionId: String,
        requestId: UUID? = null,
        enableReceiptUi: Boolean,
        enableReversal: Boolean,
        finishTimeOut: Long,
        enableUiDismiss: Boolean = true,
        listener: SessionListener
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            listener.onSessionFailed(
                SessionFailure.GeneralFailure
            )
        }) {
            getWeldariaLogic().paymentSession(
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

    /**
     * Start Sharing URL Web Service
     * @param url [String] the URL to share
     * @param weldariaTerminalUuid [Long]
     * @param listener [ShareUrlServiceListener]
     */
    fun startShareUrlService(
        url: String,
        weldariaTerminalUuid: Long? = null,
        listener: ShareUrlServiceListener
    ) {
        // This runs on the caller's thread, not on scope. Exceptions therefore propagate to the
        // caller, and no listener failure callback is made for them.
        getWeldariaLogic().startShareUrlService(
            url,
            weldariaTerminalUuid,
            listener
        )
    }

    /**
     * Stop Sharing URL Web Service
     */
    fun stopShareUrlService() {
        // Like startShareUrlService, this runs directly on the caller's thread.
        getWeldariaLogic().stopShareUrlService()
    }

    /**
     * update the authentication object that will be used in next connection request
     * @param authenticationData [AuthenticationData] The JWT object for the business
     */
    fun updateAuthentication(authenticationData: AuthenticationData) {
        // Stored so that a rebuilt logic picks it up. The existing logic was built with the old
        // data, so it is dropped right after.
        this.authenticationData = authenticationData
        // The new logic is created lazily on the next call, from this instance's settings.
        deleteWeldariaLogic()
    }

    /**
     * Configure set proxy meta data
     * @param proxyLogMetaData [String] that represents the proxyLogMetaData.
     */
    fun setProxyMetaData(proxyLogMetaData: String?) {
        // Runs directly on the caller's thread, so it may create the shared logic there if none
        // exists.
        getWeldariaLogic().setProxyMetaData(proxyLogMetaData)
    }

    /**
     * All WeldaRia instances in the process share the single WeldaRiaLogic held here. It is built
     * from the settings of whichever instance first asks for it while the field is empty, and
     * later instances reuse it unchanged. Their own locale, environment, UI or authentication only
     * take effect once the shared logic has been dropped by close or updateAuthentication.
     */
    companion object {

        /**
         * Shared [WeldaRiaLogic] instance that performs the SDK operations
         */
        @SuppressLint("StaticFieldLeak")
        private var weldaRiaLogic: WeldaRiaLogic? = null

        /**
         * Drops the shared logic so that the next call creates a new one.
         */
        @Synchronized
        private fun deleteWeldariaLogic() {
            // This only clears the reference. The next getWeldariaLogic call from any instance
            // creates a new logic with that caller's settings.
            weldaRiaLogic = null
        }

        /**
         * When a logic already exists it is returned and every argument is ignored. The arguments
         * are only used to build a new one when the field is null.
         */
        @Synchronized
        private fun getWeldaRiaLogicOrCreate(
            context: Context,
            authenticationData: AuthenticationData,
            language: Locale,
            environments: DataEnvironments,
            uiConfiguration: UIConfiguration,
            supportSecondDisplay: SupportSecondDisplay?,
            secondDisplayConfiguration: SecondDisplayConfiguration,
            loadingUi: Boolean,
            networkConfiguration: NetworkConfiguration,
            devApi: DevApi
        ): WeldaRiaLogic {
            // Reading the mutable field into a local once lets Kotlin smart-cast it to non-null. A
            // var property cannot be smart-cast directly.
            val internalWeldaRiaLogic = weldaRiaLogic
            return if (internalWeldaRiaLogic == null) {
                val newInstance = WeldaRiaLogic(
                    context = context,
                    authenticationData = authenticationData,
                    locale = language,
                    dataEnvironment = environments,
                    uiConfiguration = uiConfiguration,
                    secondDisplayUIConfiguration = secondDisplayConfiguration,
                    supportSecondDisplay = supportSecondDisplay,
                    isDebug = loadingUi,
                    networkConfiguration = networkConfiguration,
                    devApi = devApi
                )
                // Stored before returning so that later calls from any instance get this same
                // object.
                weldaRiaLogic = newInstance
                newInstance
            } else internalWeldaRiaLogic
        }

    }
}
