// Stand-in for the payment plugin app: answers the SDK's requests (action weldaria.payment.plugin.v1) from each request and its own state.
package paymentplugin

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.json.JSONObject

/**
 * The plugin's activity is modelled by [open] (the request arrives) and [finish] (its answer:
 * result code and extras). [controlReceiver] answers dismiss and cancel broadcasts meanwhile.
 * Amounts are in minor units (1250 = 12.50). A transaction's uuid is the request's
 * localTransactionId, or a fresh one when the request has none.
 */
class PaymentPlugin(
    val packageName: String,
    private val merchantEn: String,
    private val merchantAr: String,
) {
    /** When set, refund and reconcile requests must carry this pin. */
    var adminPin: String? = null

    private class Transaction(
        val uuid: String, val type: String, val amount: Long, val customerReferenceNumber: String?,
        val time: LocalDateTime, val original: Transaction?, val sessionId: String?,
    ) {
        var reversed = false
        var reconciled = false
        val stan = (counter++).toString().padStart(6, '0')
        val refunded get() = refunds.sumOf { it.amount }
        val refunds = mutableListOf<Transaction>()
    }

    private class Reconciliation(val uuid: String, val time: LocalDateTime, val receipt: JsonObject)

    private val sessions = mutableSetOf<String>()
    private var terminalId: String? = null
    private var claims = JSONObject()
    private val transactions = mutableListOf<Transaction>()
    private val reconciliations = mutableListOf<Reconciliation>()
    private val paymentSessions = mutableMapOf<String, Long>()

    private var openRequest: Bundle? = null
    private var dismissed = false
    private var cancelled: Boolean? = null

    val hasOpenRequest get() = openRequest != null

    /** A payment session the merchant's backend opened, to be paid through the plugin. */
    fun openPaymentSession(sessionId: String, amount: Long) {
        paymentSessions[sessionId] = amount
    }

    fun open(request: Bundle) {
        openRequest = request
        dismissed = false
        cancelled = null
    }

    fun finish(): Pair<Int, Bundle?> {
        val request = checkNotNull(openRequest) { "no open request" }
        openRequest = null
        val type = request.getString("request")
        if (dismissed) {
            return if (type == "session") Activity.RESULT_OK to Bundle().apply { putString("status", "dismiss") }
            else Activity.RESULT_CANCELED to null
        }
        cancelled?.let { withReverse ->
            return if (withReverse && (type == "purchase" || type == "refund")) {
                Activity.RESULT_OK to Bundle().apply { putBoolean("isCancelledWithReverse", true) }
            } else Activity.RESULT_CANCELED to null
        }
        return Activity.RESULT_OK to answer(type, request)
    }

    val controlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val open = openRequest
            when (intent.getStringExtra("request")) {
                "dismiss" -> {
                    dismissed = open != null
                    setResult(Activity.RESULT_OK, null, Bundle().apply { putBoolean("isDismissed", dismissed) })
                }
                "cancel" -> {
                    val matches = open != null &&
                            open.getString("localTransactionId")?.lowercase() == intent.getStringExtra("localTransactionId")
                    if (matches) cancelled = intent.getBooleanExtra("cancelWithReverse", false)
                    setResult(Activity.RESULT_OK, null, Bundle().apply { putBoolean("isCancelled", matches) })
                }
            }
        }
    }

    private fun answer(type: String?, request: Bundle): Bundle {
        when (type) {
            "login" -> return login(request)
            "userSession" -> return userSession()
            "logout" -> return Bundle().apply {
                if (sessions.remove(request.getString("loginSession"))) putBoolean("isLoggedOutSucceed", true)
                else putBoolean("notLoggedIn", true)
            }
        }
        if (request.getString("loginSession") !in sessions) return Bundle().apply { putBoolean("notAuth", true) }
        return when (type) {
            "purchase" -> purchase(request)
            "refund" -> refund(request)
            "reversal" -> reversal(request)
            "reconcile" -> reconcile(request)
            "session" -> paymentSession(request)
            "transactionsList" -> transactionsList(request)
            "reconciliationList" -> reconciliationList(request)
            "transactionByUuid" -> find(request.getString("transactionUuid"))?.let { succeeded(receipts(it)) }
                ?: failed("transaction ${request.getString("transactionUuid")} not found")
            "reconciliationByUuid" -> reconciliations.find { it.uuid == request.getString("reconciliationUuid") }
                ?.let { succeeded(it.receipt) } ?: failed("reconciliation ${request.getString("reconciliationUuid")} not found")
            else -> failed("unknown request $type")
        }
    }

    private fun login(request: Bundle): Bundle {
        val token = request.getString("authenticationToken")
        val payload = token?.split('.')?.takeIf { it.size == 3 }?.let {
            runCatching { JSONObject(String(Base64.getUrlDecoder().decode(it[1]))) }.getOrNull()
        }
        if (payload == null) return Bundle().apply { putString("serverMessage", "invalid authentication token") }
        claims = payload
        terminalId = payload.optString("tid").ifEmpty { "%08d".format(Math.floorMod(token.hashCode(), 100_000_000)) }
        val session = UUID.randomUUID().toString()
        sessions.remove(request.getString("loginSession"))
        sessions += session
        return Bundle().apply {
            putBoolean("isLoginSucceed", true)
            putString("loginSessionUuid", session)
            putString("terminalId", terminalId)
        }
    }

    private fun userSession() = Bundle().apply {
        if (sessions.isNotEmpty()) {
            putString("tid", terminalId)
            putString("userName", claims.optString("name"))
            putString("phone", claims.optString("phone_number"))
            putString("email", claims.optString("email"))
            putString("merchantEn", merchantEn)
            putString("merchantAr", merchantAr)
        }
    }

    private fun purchase(request: Bundle, sessionId: String? = null, sessionAmount: Long? = null): Bundle {
        val id = request.getString("localTransactionId")
        find(id)?.takeIf { it.type == "purchase" }?.let {
            return succeeded(receipts(it)).apply { putBoolean("isNewTransaction", false) }
        }
        val amount = sessionAmount ?: request.getLong("amount")
        if (amount <= 0) return Bundle().apply { putBoolean("invalidArgs", true) }
        val transaction = Transaction(id ?: UUID.randomUUID().toString(), "purchase", amount,
            request.getString("customerReferenceNumber"), LocalDateTime.now(), null, sessionId)
        transactions += transaction
        return succeeded(receipts(transaction)).apply { putBoolean("isNewTransaction", true) }
    }

    private fun refund(request: Bundle): Bundle {
        if (adminPin != null && request.getString("adminPin") != adminPin) return Bundle().apply { putBoolean("invalidAdminPin", true) }
        val original = find(request.getString("transactionUuid"))?.takeIf { it.type == "purchase" && !it.reversed }
            ?: return failed("transaction ${request.getString("transactionUuid")} not found")
        val amount = request.getLong("amount")
        if (amount <= 0 || amount > original.amount - original.refunded) return Bundle().apply { putBoolean("invalidArgs", true) }
        val refund = Transaction(request.getString("localTransactionId") ?: UUID.randomUUID().toString(), "refund", amount,
            request.getString("customerReferenceNumber") ?: original.customerReferenceNumber, LocalDateTime.now(), original, null)
        original.refunds += refund
        transactions += refund
        return succeeded(receipts(refund))
    }

    private fun reversal(request: Bundle): Bundle {
        val transaction = find(request.getString("transactionUuid"))
            ?: return failed("transaction ${request.getString("transactionUuid")} not found")
        if (transaction.reversed) return failed("transaction ${transaction.uuid} is already reversed")
        if (transaction.reconciled) return failed("transaction ${transaction.uuid} is already reconciled")
        transaction.reversed = true
        return succeeded(receipts(transaction))
    }

    private fun paymentSession(request: Bundle): Bundle {
        val sessionId = request.getString("sessionId")
        val amount = paymentSessions[sessionId] ?: return failed("payment session $sessionId not found")
        val paid = transactions.filter { it.sessionId == sessionId }
        if (paid.isNotEmpty()) return Bundle().apply {
            putString("status", "closed")
            putString("receiptJson", encode(buildJsonObject {
                put("id", sessionId)
                put("transactions", JsonArray(paid.map { receipt(it) }))
            }))
        }
        return purchase(request, sessionId, amount).apply { putBoolean("isTransactionObject", getBoolean("isSucceed")) }
    }

    private fun reconcile(request: Bundle): Bundle {
        if (adminPin != null && request.getString("adminPin") != adminPin) return Bundle().apply { putBoolean("invalidAdminPin", true) }
        val open = transactions.filter { !it.reconciled && !it.reversed }
        open.forEach { it.reconciled = true }
        val now = LocalDateTime.now()
        val purchases = open.filter { it.type == "purchase" }
        val refunds = open.filter { it.type == "refund" }
        val summary = buildJsonObject {
            put("debit", total(purchases.size, purchases.sumOf { it.amount }))
            put("credit", total(refunds.size, refunds.sumOf { it.amount }))
            put("total", total(open.size, purchases.sumOf { it.amount } - refunds.sumOf { it.amount }))
        }
        val receipt = buildJsonObject {
            put("date", now.format(DATE)); put("time", now.format(TIME))
            put("tid", terminalId); put("system_trace_audit_number", (counter++).toString().padStart(6, '0'))
            put("pos_software_version_number", VERSION)
            put("merchant", merchant())
            put("schemes", JsonArray(listOf(buildJsonObject {
                put("name", buildJsonObject { put("label", text(SCHEME_AR, SCHEME)); put("value", SCHEME) })
                put("pos", summary); put("host", summary)
            })))
        }
        reconciliations += Reconciliation(request.getString("localTransactionId") ?: UUID.randomUUID().toString(), now, receipt)
        return succeeded(receipt)
    }

    private fun transactionsList(request: Bundle): Bundle {
        val customerReferenceNumber = request.getString("customerReferenceNumber")
        val list = transactions.filter { transaction ->
            (customerReferenceNumber == null || transaction.customerReferenceNumber == customerReferenceNumber) &&
                    (!request.containsKey("isReconciled") || transaction.reconciled == request.getBoolean("isReconciled")) &&
                    (!request.containsKey("isApproved") || !transaction.reversed == request.getBoolean("isApproved")) &&
                    inRange(transaction.time, request)
        }
        return page(request, "transactionPageResultJson", "transactions", list.map { receipt(it) })
    }

    private fun reconciliationList(request: Bundle) =
        page(request, "reconciliationPageResultJson", "reconciliations",
            reconciliations.filter { inRange(it.time, request) }.map { it.receipt })

    private fun inRange(time: LocalDateTime, request: Bundle): Boolean {
        val start = request.getString("startDate")?.let { LocalDateTime.parse(it) }
        val end = request.getString("endDate")?.let { LocalDateTime.parse(it) }
        return (start == null || !time.isBefore(start)) && (end == null || !time.isAfter(end))
    }

    // Pages count from 1.
    private fun page(request: Bundle, key: String, name: String, items: List<JsonElement>): Bundle {
        val page = request.getInt("page").coerceAtLeast(1)
        val size = request.getInt("pageSize").coerceAtLeast(1)
        return Bundle().apply {
            putBoolean("isSucceed", true)
            putString(key, encode(buildJsonObject {
                put("page", page); put("page_size", size); put("total_count", items.size)
                put(name, JsonArray(items.drop((page - 1) * size).take(size)))
            }))
        }
    }

    private fun find(uuid: String?) = transactions.find { it.uuid.equals(uuid, ignoreCase = true) }

    private fun receipts(transaction: Transaction) = JsonArray(listOf(receipt(transaction)))

    private fun receipt(transaction: Transaction): JsonObject = buildJsonObject {
        val type = if (transaction.reversed) "REVERSAL" else transaction.type.uppercase()
        val typeAr = when (type) { "PURCHASE" -> "شراء"; "REFUND" -> "استرداد"; else -> "عكس" }
        put("merchant", merchant())
        put("start_date", transaction.time.format(DATE)); put("start_time", transaction.time.format(TIME))
        put("end_date", transaction.time.format(DATE)); put("end_time", transaction.time.format(TIME))
        put("card_scheme_sponsor", SCHEME); put("tid", terminalId)
        put("system_trace_audit_number", transaction.stan); put("pos_software_version_number", VERSION)
        put("retrieval_reference_number", (terminalId ?: "") + transaction.stan)
        put("pan", "************" + transaction.stan.takeLast(4)); put("card_expiration", "12/30")
        put("card_scheme", buildJsonObject { put("name", text(SCHEME_AR, SCHEME)) })
        put("transaction_type", buildJsonObject { put("name", text(typeAr, type)) })
        put("status_message", if (transaction.reversed) text("ملغاة", "REVERSED") else text("مقبولة", "APPROVED"))
        put("verification_method", text("لا يلزم التحقق", "NO VERIFICATION REQUIRED"))
        put("thanks_message", text("شكرا لكم", "THANK YOU"))
        put("save_receipt_message", text("يرجى الاحتفاظ بالإيصال", "PLEASE RETAIN RECEIPT"))
        transaction.customerReferenceNumber?.let { put("receipt_line_one", text(it, it)) }
        put("receipt_line_two", text(transaction.uuid, transaction.uuid))
        put("approval_code", buildJsonObject { put("label", text("رمز الموافقة", "APPROVAL CODE")); put("value", transaction.stan) })
        val amount = "%d.%02d".format(transaction.amount / 100, transaction.amount % 100)
        put("amount_authorized", buildJsonObject { put("label", text("المبلغ", "AMOUNT")); put("value", amount) })
    }

    private fun merchant() = buildJsonObject {
        put("id", terminalId); put("name", text(merchantAr, merchantEn))
        put("address", text("", "")); put("category_code", "5999")
    }

    private fun total(count: Int, amount: Long) = buildJsonObject {
        put("count", count); put("total", "%d.%02d".format(amount / 100, amount % 100))
    }

    private fun text(arabic: String, english: String) = buildJsonObject { put("arabic", arabic); put("english", english) }

    private fun succeeded(receipt: JsonElement) = Bundle().apply {
        putBoolean("isSucceed", true)
        putString("receiptJson", encode(receipt))
        putString("networkType", "WIFI")
    }

    private fun failed(message: String) = Bundle().apply { putString("serverMessage", message) }

    private fun encode(json: JsonElement) = URLEncoder.encode(json.toString(), StandardCharsets.UTF_8.name())

    private companion object {
        var counter = 1
        const val VERSION = "1.0.0"
        const val SCHEME = "CARD"
        const val SCHEME_AR = "بطاقة"
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
    }
}
