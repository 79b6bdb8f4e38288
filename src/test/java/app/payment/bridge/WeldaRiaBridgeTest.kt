/*
 * Tests the bridge that turns Dart-side method calls into payment-plugin requests, using a local
 * SDK server and a plugin host that stands in for the installed payment app. Setup runs in a fixed
 * order: start the server, install a plugin that matches the server's version, close a throwaway
 * SDK to clear shared state, then build the activity and take its bridge and messenger. Each test
 * sends calls under callback ids and reads the answers through result(), which pumps the host
 * until that id has been answered.
 */
package app.payment.bridge

import com.motixa.merchant.MainActivity
import example.DartSide
import example.PluginHost
import example.jwt
import example.sellOnPlugin
import io.weldaria.sdk.Environments
import io.weldaria.sdk.WeldaRia
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk_internal.data.DataEnvironments
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import paymentplugin.PaymentPlugin
import sdkserver.SdkServer

@RunWith(RobolectricTestRunner::class)
class WeldaRiaBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The package name comes from the production environment, so the production SDK built by sdk()
     * resolves this plugin.
     */
    private val plugin = PaymentPlugin(DataEnvironments.PRODUCTION.pluginPackageName, "Corner Shop", "متجر الزاوية")
    private val host = PluginHost(app, plugin)
    private val token = jwt("""{"name":"Sara","tid":"10012345"}""")
    private lateinit var bridge: WeldaRiaBridge
    private lateinit var dart: DartSide

    @Before
    fun start() {
        // The server has to be running before install() can read its version.
        SdkServer.start()
        host.install(SdkServer.version)
        // Drops the logic (shared by all instances) that an earlier test may have left.
        sdk(token).close()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bridge = activity.weldaRiaBridge
        dart = DartSide(activity.messenger)
    }

    @After
    fun close() {
        // Null-safe, because a test may never assign an SDK to the bridge.
        bridge.weldaRiaSdk?.close()
    }

    private fun sdk(token: String) = WeldaRia.Builder().context(app)
        .authenticationData(AuthenticationData.Jwt(token)).environment(Environments.PRODUCTION).build()

    /**
     * Runs the host until the Dart side holds an answer for this id, so getValue never reaches a
     * missing key here.
     */
    private fun result(callbackId: String): Map<*, *> {
        host.runUntil { callbackId in dart.results }
        return dart.results.getValue(callbackId)
    }

    @Test
    fun dismissAnswers200AndAnUnansweredDismiss401WithItsMessage() {
        // The bridge uses whatever SDK instance is set here; the activity setup leaves it unset.
        bridge.weldaRiaSdk = sdk(token)
        dart.call("dismiss", "1")
        assertEquals(200, result("1")["status"])
        assertNull(result("1")["message"])

        // With the control receiver gone the plugin cannot answer, so the bridge must fall back to
        // its own 401 reply.
        app.unregisterReceiver(plugin.controlReceiver)
        dart.call("dismiss", "2")
        assertEquals(mapOf("status" to 401, "message" to "payment plugin did not answer"), result("2"))
    }

    @Test
    fun reverseAnswersTheReceiptsAndAfterAnAuthenticationFailureReauthenticatesWithTheCallersJwt() {
        val sale = UUID.randomUUID().toString()
        sellOnPlugin(plugin, token, sale, 1250)
        // The SDK starts with a token the server rejects. The first reverse therefore fails, while
        // the second call with the same caller JWT succeeds, so the retry runs on the caller's
        // token.
        bridge.weldaRiaSdk = sdk("expired")

        dart.reverse("1", sale, token)
        assertEquals(401, result("1")["status"])
        assertTrue(result("1")["message"].toString().contains("invalid authentication token"))

        dart.reverse("2", sale, token)
        val reversed = result("2")
        assertEquals(listOf(200, "Payment Success"), listOf(reversed["status"], reversed["message"]))
        val receipt = (reversed["list"] as List<*>).single() as Map<*, *>
        assertEquals(mapOf("arabic" to "عكس", "english" to "REVERSAL"), (receipt["transaction_type"] as Map<*, *>)["name"])
        // The sale of 1250 minor units is rendered with two decimals as "12.50".
        assertEquals("12.50", (receipt["amount_authorized"] as Map<*, *>)["value"])
        assertEquals(sale, (receipt["receipt_line_two"] as Map<*, *>)["english"])

        // A sale id that was never sold is answered with 403, not 401.
        dart.reverse("3", UUID.randomUUID().toString(), token)
        assertEquals(403, result("3")["status"])
    }
}
