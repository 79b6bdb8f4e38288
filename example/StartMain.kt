/*
 * Runs the merchant app's launcher activity under Robolectric and plays the Dart side over its
 * messenger. A sale is first recorded directly on the payment plugin, so the reverse call has a
 * real transaction to find. DartSide then sends reverse for that sale, reverse for a random UUID
 * and dismiss, each under its own callbackId. After each call, PluginHost.runUntil idles the
 * looper and answers plugin screens until that id appears in the results.
 */
package example

import android.os.Bundle
import com.motixa.merchant.MainActivity
import io.weldaria.sdk_internal.data.DataEnvironments
import java.util.Base64
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import paymentplugin.PaymentPlugin
import sdkserver.SdkServer

/**
 * The app's start: the manifest's launcher under Robolectric, with Dart's part played here. A sale
 * is made on the payment plugin stand-in; Dart reverses it, reverses an unknown transaction and
 * dismisses, printing each result map.
 */
@RunWith(RobolectricTestRunner::class)
class StartMain {

    @Test
    fun run() {
        SdkServer.start()
        val app = RuntimeEnvironment.getApplication()
        val plugin = PaymentPlugin(DataEnvironments.PRODUCTION.pluginPackageName, "Corner Shop", "متجر الزاوية")
        val host = PluginHost(app, plugin)
        // The installed package's version code is taken from SdkServer.version.
        host.install(SdkServer.version)
        // The same unsigned token logs in to the plugin and goes with each reverse call.
        val token = jwt("""{"name":"Sara","email":"sara@example.com","tid":"10012345"}""")
        val sale = UUID.randomUUID().toString()
        sellOnPlugin(plugin, token, sale, 1250)
        println("sale on the payment plugin: $sale (12.50)")

        // The !! fails if the manifest declares no launcher for the app's package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val dart = DartSide(activity.messenger)

        // Callback ids must differ: results is keyed by them, so a reused id would let runUntil
        // return at once on the old entry.
        dart.reverse("1", sale, token)
        host.runUntil { "1" in dart.results }
        println("reverse $sale -> ${dart.results["1"]}")

        val unknown = UUID.randomUUID().toString()
        dart.reverse("2", unknown, token)
        host.runUntil { "2" in dart.results }
        println("reverse $unknown (unknown) -> ${dart.results["2"]}")

        dart.call("dismiss", "3")
        host.runUntil { "3" in dart.results }
        println("dismiss -> ${dart.results["3"]}")
        // weldaRiaSdk is nullable, so close runs only when the bridge holds an instance.
        activity.weldaRiaBridge.weldaRiaSdk?.close()
    }
}

/** A sale made on the payment plugin itself, after logging in to it with [token]. */
fun sellOnPlugin(plugin: PaymentPlugin, token: String, uuid: String, amount: Long) {
    plugin.open(Bundle().apply { putString("request", "login"); putString("authenticationToken", token) })
    // finish() returns a pair whose second part is the answer bundle; its loginSessionUuid becomes
    // the purchase's loginSession.
    val session = plugin.finish().second!!.getString("loginSessionUuid")
    plugin.open(Bundle().apply {
        putString("request", "purchase"); putString("loginSession", session)
        putLong("amount", amount); putString("localTransactionId", uuid)
    })
    plugin.finish()
}

/** An unsigned JWT carrying [claims]. */
fun jwt(claims: String): String {
    val encoder = Base64.getUrlEncoder().withoutPadding()
    // The header, the claims and an empty third part are each base64url-encoded without padding
    // and joined with dots.
    return listOf("""{"alg":"none"}""", claims, "").joinToString(".") { encoder.encodeToString(it.toByteArray()) }
}
