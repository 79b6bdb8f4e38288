/*
 * Drives the public SDK builder against the payment plugin in the sandbox environment. It runs
 * setup, two purchases, a refund and a reversal tied to those purchases by UUID, a reconciliation
 * and a first page of transactions. Each call goes through await, which gives the listener a done
 * callback, pumps PluginHost until done has fired and prints the job with its answer. The describe
 * overloads flatten receipts, reconciliation results and the transaction list into one line each.
 * The steps must keep this order, because the refund and the reversal name the purchases.
 */
package example

import io.weldaria.sdk.Environments
import io.weldaria.sdk.WeldaRia
import io.weldaria.sdk.data.models.ReconciliationReceipt
import io.weldaria.sdk.data.models.TransactionBannerList
import io.weldaria.sdk.data.models.TransactionReceipt
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk.utils.enums.PurchaseFailure
import io.weldaria.sdk.utils.enums.ReconcileFailure
import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.enums.ReversalFailure
import io.weldaria.sdk.utils.enums.SetupFailure
import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.TransactionData
import io.weldaria.sdk.utils.listeners.GetTransactionPageListener
import io.weldaria.sdk.utils.listeners.PurchaseListener
import io.weldaria.sdk.utils.listeners.ReconcileListener
import io.weldaria.sdk.utils.listeners.RefundListener
import io.weldaria.sdk.utils.listeners.ReversalListener
import io.weldaria.sdk.utils.listeners.SetupListener
import io.weldaria.sdk_internal.data.DataEnvironments
import java.util.Base64
import java.util.Locale
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import paymentplugin.PaymentPlugin
import sdkserver.SdkServer

/**
 * The SDK against the payment plugin stand-in: setup, two purchases, a refund, a reversal, a
 * reconciliation and a page of the transaction list, printing what each listener receives.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {

    @Test
    fun run() {
        SdkServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The plugin's package name is taken from the sandbox data environment, matching
        // Environments.SANDBOX given to the builder below.
        val host = PluginHost(app, PaymentPlugin(DataEnvironments.SANDBOX.pluginPackageName, "Corner Shop", "متجر الزاوية"))
        host.install(SdkServer.version)
        val sdk = WeldaRia.Builder()
            .context(app)
            .authenticationData(AuthenticationData.Jwt(jwt("""{"name":"Sara","email":"sara@example.com","tid":"10012345"}""")))
            .environment(Environments.SANDBOX)
            .locale(Locale.ENGLISH)
            .build()

        // The UUIDs are made up front so the later refund and reversal can name the purchases:
        // first is partly refunded, second is reversed.
        val first = UUID.randomUUID()
        val second = UUID.randomUUID()
        await(host, "setup") { done ->
            sdk.setup(object : SetupListener {
                override fun onSetupCompleted() = done("completed")
                override fun onSetupFailed(failure: SetupFailure) = done("failed: $failure")
            })
        }
        await(host, "purchase 12.50 (ORDER-1)") { done ->
            sdk.purchase(1250, "ORDER-1", false, true, 30, first, listener = purchase(done))
        }
        await(host, "purchase 8.00 (ORDER-2)") { done ->
            sdk.purchase(800, "ORDER-2", false, true, 30, second, listener = purchase(done))
        }
        await(host, "refund 3.00 of the first purchase") { done ->
            sdk.refund(300, first.toString(), null, false, true, false, 30, listener = object : RefundListener {
                override fun onRefundApproved(transactionData: TransactionData) = done("approved: ${describe(transactionData)}")
                override fun onRefundFailed(failure: RefundFailure) = done("failed: $failure")
            })
        }
        await(host, "reverse the second purchase") { done ->
            sdk.reverse(second.toString(), false, 30, listener = object : ReversalListener {
                override fun onReversalFinished(transactionData: TransactionData) = done("finished: ${describe(transactionData)}")
                override fun onReversalFailed(reversalFailure: ReversalFailure) = done("failed: $reversalFailure")
            })
        }
        await(host, "reconcile") { done ->
            sdk.reconcile(null, false, null, 30, listener = object : ReconcileListener {
                override fun onReconcileFinished(receipt: ReconciliationReceipt?) = done("finished: ${describe(receipt)}")
                override fun onReconcileFailed(failure: ReconcileFailure) = done("failed: $failure")
            })
        }
        await(host, "transaction list page 1") { done ->
            sdk.getTransactionListPage(1, 10, null, null, listener = object : GetTransactionPageListener {
                override fun onSuccess(transactionBannerList: TransactionBannerList?) = done("page: ${describe(transactionBannerList)}")
                override fun onFailure(failure: GetDataFailure) = done("failed: $failure")
            })
        }
        // Closed only after every await has returned.
        sdk.close()
    }

    /**
     * One listener shape serves both purchases: approval prints the described data, failure prints
     * the failure.
     */
    private fun purchase(done: (String) -> Unit) = object : PurchaseListener {
        override fun onPurchaseApproved(transactionData: TransactionData) = done("approved: ${describe(transactionData)}")
        override fun onPurchaseFailed(failure: PurchaseFailure) = done("failed: $failure")
    }

    private fun await(host: PluginHost, job: String, start: (done: (String) -> Unit) -> Unit) {
        // Set by whichever listener method fires first; later calls would overwrite it, but await
        // has returned by then.
        var answer: String? = null
        // start runs before any pumping, so a listener that answers synchronously ends the wait at
        // once.
        start { answer = it }
        // A listener that never calls done makes runUntil throw after its default timeout.
        host.runUntil { answer != null }
        println("$job -> $answer")
    }

    /**
     * Only the English text of each localized field is printed.
     */
    private fun describe(receipt: TransactionReceipt) =
        "${receipt.transaction_type.name.english} ${receipt.amount_authorized.value} ${receipt.status_message.english}" +
                " tid ${receipt.tid} stan ${receipt.system_trace_audit_number} ref ${receipt.receipt_line_one.english}"

    private fun describe(data: TransactionData) =
        data.receipts.orEmpty().joinToString { describe(it) } + " (new: ${data.isNewTransaction}, network ${data.networkType})"

    /**
     * Kotlin's nullable string plus turns a null join into the text null, so a null receipt prints
     * "null tid null".
     */
    private fun describe(receipt: ReconciliationReceipt?) = receipt?.schemes?.joinToString { scheme ->
        "${scheme.name.value}: debit ${scheme.pos.debit.count} x ${scheme.pos.debit.total}," +
                " credit ${scheme.pos.credit.count} x ${scheme.pos.credit.total}, net ${scheme.pos.total.total}"
    } + " tid ${receipt?.tid}"

    private fun describe(list: TransactionBannerList?) =
        "${list?.total_count} transactions: " + list?.transactions.orEmpty().joinToString("; ") { describe(it) }

    /**
     * Builds the same three-part, unsigned token as the top-level jwt in StartMain.
     */
    private fun jwt(claims: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return listOf("""{"alg":"none"}""", claims, "").joinToString(".") { encoder.encodeToString(it.toByteArray()) }
    }
}
