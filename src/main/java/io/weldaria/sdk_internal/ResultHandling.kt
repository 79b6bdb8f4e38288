/*
 * Translates result Bundles into calls on the SDK's listener interfaces and caller-supplied
 * callbacks. Payloads arrive as URL-encoded JSON strings, which the shared json instance and the
 * decode helpers turn into model objects, giving null instead of throwing on any failure. Each
 * handle*Response function switches to the main dispatcher, reads flags from the bundle and lets a
 * when pick one branch. Most of them follow the same priority: success, then operation-specific
 * rejections, then a non-blank serverMessage, then notAuth, then health-check codes. Health-check
 * codes go through getHealthCheckErrors, and an UPDATED_REQUIRED entry routes to
 * onPluginUpdateRequired instead of the listener.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.data.models.ReconciliationList
import io.weldaria.sdk.data.models.ReconciliationReceipt
import io.weldaria.sdk.data.models.Session
import io.weldaria.sdk.data.models.SessionInfo
import io.weldaria.sdk.data.models.TransactionBannerList
import io.weldaria.sdk.data.models.TransactionReceipt
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.LogoutFailure
import io.weldaria.sdk.utils.enums.PurchaseFailure
import io.weldaria.sdk.utils.enums.ReconcileFailure
import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.enums.ReversalFailure
import io.weldaria.sdk.utils.enums.SessionFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.enums.TransactionData
import io.weldaria.sdk.utils.listeners.CheckSessionListener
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
import io.weldaria.sdk_internal.hiddenApp.HealthCheckTypes
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Shared decoder for every payload here. ignoreUnknownKeys lets the bundle JSON carry fields the
 * models lack without failing, and isLenient accepts relaxed JSON such as unquoted strings.
 * Changing either setting changes which payloads decode to null in the helpers below.
 */
val json = Json {
    ignoreUnknownKeys = true
    isLenient = true
}

/**
 * Reads the string at key, URL-decodes it as UTF-8 and parses it as T. Every Throwable, from a
 * missing or malformed value to a model mismatch, is caught and becomes null, so callers cannot
 * tell a failed decode from an absent payload. Being inline and reified lets T be a generic type
 * such as List<TransactionReceipt>? without passing a serializer.
 */
inline fun <reified T> getDecodedDataFromBundle(bundle: Bundle, key: String): T? = try {
    val encodedString = bundle.getString(key)
    // URLDecoder also turns '+' into a space, so a literal plus sign in the JSON arrives as a
    // space unless it was percent-encoded.
    val decoded = URLDecoder.decode(encodedString ?: "", StandardCharsets.UTF_8.name())
    json.decodeFromString<T>(decoded)
} catch (_: Throwable) {
    null
}

/**
 * Same decode path as getDecodedDataFromBundle, fixed to the receiptJson key and a receipt list.
 * It is null on any failure and empty when the JSON is an empty array; the handlers treat both
 * alike through isNullOrEmpty.
 */
fun Bundle.getTransactionReceiptsData(): List<TransactionReceipt>? = try {
    val encodedString = getString("receiptJson", "")
    val decoded = URLDecoder.decode(encodedString ?: "", StandardCharsets.UTF_8.name())
    json.decodeFromString<List<TransactionReceipt>>(decoded)
} catch (_: Throwable) {
    null
}

/**
 * Reads the same receiptJson key as getTransactionReceiptsData but decodes it as a Session.
 * handleSessionResponse uses it only for the "closed" status.
 */
fun Bundle.getSessionData(): Session? = try {
    val encodedString = getString("receiptJson", "")
    val decoded = URLDecoder.decode(encodedString ?: "", StandardCharsets.UTF_8.name())
    json.decodeFromString<Session>(decoded)
} catch (_: Throwable) {
    null
}

// Returns null when none of the codes maps to an error.
fun IntArray.getHealthCheckErrors(): List<StatusCheckError>? {
    // All three size cases produce the same list of codes in their original order. An empty array
    // therefore ends as null through takeIf.
    val healthCheckCodesList = when (size) {
        0 -> emptyList()
        1 -> listOf(this[0])
        else -> toList()
    }
    // Each code is resolved through HealthCheckTypes.valueOf and mapped one-to-one to a
    // StatusCheckError, with None dropped by mapNotNull. Example: codes resolving to None and
    // NfcDisable give [NFC_DISABLED], while codes resolving only to None give null. Duplicate
    // codes keep duplicate entries.
    return healthCheckCodesList.mapNotNull { code ->
        when (HealthCheckTypes.valueOf(code)) {
            HealthCheckTypes.None -> null
            HealthCheckTypes.BaseLineFailed -> StatusCheckError.UNSUPPORTED_DEVICE
            HealthCheckTypes.AppUpdateRequired -> StatusCheckError.UPDATED_REQUIRED
            HealthCheckTypes.TerminalUpdating -> StatusCheckError.TERMINAL_UPDATING
            HealthCheckTypes.TerminalReconciling -> StatusCheckError.TERMINAL_RECONCILING
            HealthCheckTypes.NfcDisable -> StatusCheckError.NFC_DISABLED
            HealthCheckTypes.NfcNotFound -> StatusCheckError.NFC_NOT_FOUND
            HealthCheckTypes.LocationMissing -> StatusCheckError.LOCATION_MISSING
            HealthCheckTypes.NoConnectivity -> StatusCheckError.CONNECTIVITY_UNAVAILABLE
            HealthCheckTypes.NotSecure -> StatusCheckError.NOT_SECURE
            HealthCheckTypes.DeveloperModeOn -> StatusCheckError.DEV_MODE_ON
            HealthCheckTypes.LocationPermissionMissing -> StatusCheckError.LOCATION_PERMISSION_MISSING
            HealthCheckTypes.VpnDetected -> StatusCheckError.VPN_DETECTED
            HealthCheckTypes.OperationNotSupported -> StatusCheckError.OPERATION_NOT_SUPPORTED
            HealthCheckTypes.PhoneStateDisabled -> StatusCheckError.PHONE_STATE_DISABLED
        }
    }.takeIf { it.isNotEmpty() }
}

/**
 * Runs on Dispatchers.Main, so the listener and callbacks are invoked on the main thread. A
 * transaction-object bundle takes priority and is reported as an open session with its receipts.
 * Otherwise the status string selects closed, dismissed or the failure path.
 */
suspend fun handleSessionResponse(bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit, listener: SessionListener) = withContext(Dispatchers.Main) {
    if (bundle.getBoolean("isTransactionObject")) {
        // The receipts may be null when receiptJson is missing or fails to decode; onSessionOpen
        // still fires.
        listener.onSessionOpen(TransactionData(bundle.getTransactionReceiptsData(), null))
        return@withContext
    }
    // Any status other than "closed" or "dismiss", including a missing one (null), falls to the
    // failure branch below.
    when (val status = bundle.getString("status", null)) {
        "closed" -> listener.onSessionClosed(bundle.getSessionData())
        "dismiss" -> listener.onSessionFailed(SessionFailure.FailureMessage("User Dismiss"))
        else -> {
            // An unauthenticated result skips the listener entirely, and the caller's
            // onNotAuthenticated handles it.
            if (bundle.getBoolean("notAuth", false)) {
                onNotAuthenticated.invoke()
            } else {
                // Null covers both a missing healthCheckErrors array and one whose codes all map
                // to None, so both end in GeneralFailure.
                val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
                if (healthCheckErrors.isNullOrEmpty()) {
                    listener.onSessionFailed(SessionFailure.GeneralFailure)
                } else if (healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED)) {
                    // UPDATED_REQUIRED takes precedence over any other codes in the same list, and
                    // the listener gets no call in that case.
                    onPluginUpdateRequired()
                } else {
                    listener.onSessionFailed(SessionFailure.InvalidStatus(healthCheckErrors))
                }
            }
        }
    }
}

/**
 * Every bundle value is read up front, then a single when picks the outcome. The
 * cancelled-with-reverse flag is checked before isSucceed, so a bundle carrying both is reported
 * as a user cancellation.
 */
suspend fun handlePurchaseResponse(bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit, listener: PurchaseListener) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val result = bundle.getTransactionReceiptsData()
    // Defaults to true when the key is absent, unlike the other flags, which default to false.
    val isNewTransaction = bundle.getBoolean("isNewTransaction", true)
    // A missing networkType yields the text "null", not a null reference.
    val networkName = bundle.getString("networkType", "null")
    val isCancelledWithReverse = bundle.getBoolean("isCancelledWithReverse", false)
    val transactionData = TransactionData(result, isNewTransaction, networkName)
    when {
        isCancelledWithReverse -> listener.onPurchaseFailed(PurchaseFailure.UserCancelled("cancelledWithReverse"))
        isSucceed -> listener.onPurchaseApproved(transactionData)
        // A failed result that still carries receipts counts as a decline and passes those
        // receipts on. Only an empty or undecodable receipt list falls through to the error flags.
        !result.isNullOrEmpty() -> listener.onPurchaseFailed(PurchaseFailure.PurchaseDeclined(transactionData))
        else -> when {
            bundle.getBoolean("invalidArgs", false) -> listener.onPurchaseFailed(PurchaseFailure.GeneralFailure("invalid amount"))
            // A blank message such as " " is skipped here, and the next conditions are tried.
            !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onPurchaseFailed(PurchaseFailure.PurchaseRejected(bundle.getString("serverMessage", null)))
            // Example: isSucceed is false, there are no receipts and no invalidArgs, serverMessage
            // is "" and notAuth is true. The result ends here, and the listener receives no call.
            bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
            else -> {
                val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
                when {
                    // Unlike most handlers, the update check comes before the empty check. Because
                    // == true makes a null list evaluate false, the outcome is the same.
                    healthCheckErrors?.contains(StatusCheckError.UPDATED_REQUIRED) == true -> onPluginUpdateRequired()
                    !healthCheckErrors.isNullOrEmpty() -> listener.onPurchaseFailed(PurchaseFailure.InvalidStatus(healthCheckErrors))
                    else -> listener.onPurchaseFailed(PurchaseFailure.GeneralFailure())
                }
            }
        }
    }
}

/**
 * Refund priority is success, then a decline carrying receipts, then invalidAdminPin, invalidArgs,
 * a non-blank serverMessage, notAuth and finally health-check codes. Because receipts are tested
 * first, a bundle with both receipts and invalidAdminPin is reported as RefundDeclined.
 */
suspend fun handleRefundResponse(bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit, listener: RefundListener) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val networkName = bundle.getString("networkType", "null")
    val result = bundle.getTransactionReceiptsData()
    // Refunds pass null in the second TransactionData slot, where purchases pass isNewTransaction.
    val transactionData = TransactionData(result, null, networkName)

    when {
        isSucceed -> listener.onRefundApproved(transactionData)
        !result.isNullOrEmpty() -> listener.onRefundFailed(RefundFailure.RefundDeclined(transactionData))
        bundle.getBoolean("invalidAdminPin", false) -> listener.onRefundFailed(RefundFailure.InvalidAdminPin)
        bundle.getBoolean("invalidArgs", false) -> listener.onRefundFailed(RefundFailure.GeneralFailure("invalid amount"))
        !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onRefundFailed(RefundFailure.RefundRejected(bundle.getString("serverMessage", null)))
        bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                healthCheckErrors.isNullOrEmpty() -> listener.onRefundFailed(RefundFailure.GeneralFailure())
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> listener.onRefundFailed(RefundFailure.InvalidStatus(healthCheckErrors))
            }
        }
    }
}

/**
 * Reversal decodes receipts through the generic helper but uses them only on success. Failures are
 * decided by serverMessage, notAuth and health-check codes, with no invalidArgs or admin-pin
 * checks.
 */
suspend fun handleReverseResponse(bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit, listener: ReversalListener) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val result = getDecodedDataFromBundle<List<TransactionReceipt>?>(bundle, "receiptJson")
    val transactionData = TransactionData(result, null)

    when {
        isSucceed -> listener.onReversalFinished(transactionData)
        !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onReversalFailed(ReversalFailure.FailureMessage(bundle.getString("serverMessage", null)))
        bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                healthCheckErrors.isNullOrEmpty() -> listener.onReversalFailed(ReversalFailure.GeneralFailure)
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> listener.onReversalFailed(ReversalFailure.InvalidStatus(healthCheckErrors))
            }
        }
    }
}

/**
 * On success the reconciliation receipt is forwarded even when it decoded to null, so onSuccess
 * can receive null.
 */
suspend fun handleGetReconcileResponse(listener: GetReconcileListener, bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val result = getDecodedDataFromBundle<ReconciliationReceipt?>(bundle, "receiptJson")
    when {
        isSucceed -> listener.onSuccess(result)
        !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onFailure(GetDataFailure.FailureMessage(bundle.getString("serverMessage", null)))
        bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                healthCheckErrors.isNullOrEmpty() -> listener.onFailure(GetDataFailure.GeneralFailure)
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> listener.onFailure(GetDataFailure.InvalidStatus(healthCheckErrors))
            }
        }
    }
}

/**
 * Same flow as handleGetReconcileResponse, plus an invalidAdminPin check ahead of serverMessage. A
 * wrong PIN is therefore reported as InvalidAdminPin even when the bundle also carries a server
 * message.
 */
suspend fun handleReconcileResponse(bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit, listener: ReconcileListener) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val result = getDecodedDataFromBundle<ReconciliationReceipt?>(bundle, "receiptJson")
    when {
        isSucceed -> listener.onReconcileFinished(result)
        bundle.getBoolean("invalidAdminPin", false) -> listener.onReconcileFailed(ReconcileFailure.InvalidAdminPin)
        !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onReconcileFailed(ReconcileFailure.FailureMessage(bundle.getString("serverMessage", null)))
        bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                healthCheckErrors.isNullOrEmpty() -> listener.onReconcileFailed(ReconcileFailure.GeneralFailure)
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> listener.onReconcileFailed(ReconcileFailure.InvalidStatus(healthCheckErrors))
            }
        }
    }
}

/**
 * Reads its page from transactionPageResultJson, not receiptJson. A payload that is missing or
 * does not match TransactionBannerList reaches onSuccess as null when isSucceed is set.
 */
suspend fun handleTransactionListPageResponse(listener: GetTransactionPageListener, bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val result = getDecodedDataFromBundle<TransactionBannerList?>(bundle, "transactionPageResultJson")
    when {
        isSucceed -> listener.onSuccess(result)
        !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onFailure(GetDataFailure.FailureMessage(bundle.getString("serverMessage", null)))
        bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                healthCheckErrors.isNullOrEmpty() -> listener.onFailure(GetDataFailure.GeneralFailure)
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> listener.onFailure(GetDataFailure.InvalidStatus(healthCheckErrors))
            }
        }
    }
}

/**
 * Mirrors the transaction-page handler, decoding ReconciliationList from
 * reconciliationPageResultJson with the same null-on-failure result.
 */
suspend fun handleGetReconciliationListPageResponse(listener: GetReconciliationPageListener, bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val result = getDecodedDataFromBundle<ReconciliationList?>(bundle, "reconciliationPageResultJson")
    when {
        isSucceed -> listener.onSuccess(result)
        !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onFailure(GetDataFailure.FailureMessage(bundle.getString("serverMessage", null)))
        bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                healthCheckErrors.isNullOrEmpty() -> listener.onFailure(GetDataFailure.GeneralFailure)
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> listener.onFailure(GetDataFailure.InvalidStatus(healthCheckErrors))
            }
        }
    }
}

/**
 * Wraps the decoded receipts in TransactionData for onSuccess. On failure the receipts are
 * ignored, and the shared serverMessage, notAuth and health-check order applies.
 */
suspend fun handleGetTransactionByUuidResponse(listener: GetTransactionListener, bundle: Bundle, onNotAuthenticated: suspend () -> Unit, onPluginUpdateRequired: suspend () -> Unit) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isSucceed", false)
    val result = getDecodedDataFromBundle<List<TransactionReceipt>?>(bundle, "receiptJson")
    when {
        isSucceed -> listener.onSuccess(TransactionData(result, null))
        !bundle.getString("serverMessage", null).isNullOrBlank() -> listener.onFailure(GetDataFailure.FailureMessage(bundle.getString("serverMessage", null)))
        bundle.getBoolean("notAuth", false) -> onNotAuthenticated.invoke()
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                healthCheckErrors.isNullOrEmpty() -> listener.onFailure(GetDataFailure.GeneralFailure)
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> listener.onFailure(GetDataFailure.InvalidStatus(healthCheckErrors))
            }
        }
    }
}

/**
 * Login reports through plain callbacks instead of a listener. Success is read from isLoginSucceed
 * and passes loginSessionUuid and terminalId, read with defaults of null and an empty string.
 * Failure has no notAuth branch.
 */
suspend fun handleLoginResponse(bundle: Bundle, onSuccess: suspend (String, String) -> Unit, onInvalidStatus: suspend (List<StatusCheckError>) -> Unit, onError: suspend (String) -> Unit, onPluginUpdateRequired: suspend () -> Unit) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isLoginSucceed", false)
    val loginSessionUuid = bundle.getString("loginSessionUuid", null)
    val terminalId = bundle.getString("terminalId", "")
    when {
        isSucceed -> onSuccess(loginSessionUuid, terminalId)
        else -> {
            val healthCheckErrors = bundle.getIntArray("healthCheckErrors")?.getHealthCheckErrors()
            when {
                // Health-check errors take priority over serverMessage here; the message goes to
                // onError only when no code maps to an error.
                healthCheckErrors.isNullOrEmpty() -> onError(bundle.getString("serverMessage", "") ?: "")
                healthCheckErrors.contains(StatusCheckError.UPDATED_REQUIRED) -> onPluginUpdateRequired()
                else -> onInvalidStatus(healthCheckErrors)
            }
        }
    }
}

/**
 * On success, onSuccess runs before listener.onLogoutCompleted, so the caller's work is finished,
 * including any suspension inside it, before the listener is told. On failure, notLoggedIn selects
 * AlreadyLoggedOut over GeneralFailure, and onSuccess is not run.
 */
suspend fun handleLogoutResponse(onSuccess: suspend () -> Unit, bundle: Bundle, listener: LogoutListener) = withContext(Dispatchers.Main) {
    val isSucceed = bundle.getBoolean("isLoggedOutSucceed", false)
    val isNotLoggedIn = bundle.getBoolean("notLoggedIn", false)
    when {
        !isSucceed -> if (isNotLoggedIn) {
            listener.onLogoutFailed(LogoutFailure.AlreadyLoggedOut)
        } else {
            listener.onLogoutFailed(LogoutFailure.GeneralFailure)
        }
        else -> {
            onSuccess()
            listener.onLogoutCompleted()
        }
    }
}

/**
 * A session counts as logged in only when tid is non-null and non-empty. The SessionInfo fields
 * are passed as read and may each be null.
 */
suspend fun handleCheckSessionResponse(bundle: Bundle, listener: CheckSessionListener) = withContext(Dispatchers.Main) {
    val isLoggedIn = !bundle.getString("tid").isNullOrEmpty()
    when {
        isLoggedIn -> { listener.getSessionInfo(
            SessionInfo(bundle.getString("userName"),
                bundle.getString("phone"),
                bundle.getString("email"),
                bundle.getString("tid"),
                bundle.getString("merchantEn"),
                bundle.getString("merchantAr")
            )
        ) }
        else -> {
            // With no tid, a non-empty package value is reported as busy with that package named
            // in the message. With none, the session is reported free.
            val packageName = bundle.getString("package")
            if (!packageName.isNullOrEmpty()) {
                listener.onSessionBusy("Already connected to $packageName")
            } else {
                listener.onSessionFree()
            }
        }
    }
}
