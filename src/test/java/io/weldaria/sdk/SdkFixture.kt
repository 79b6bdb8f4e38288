/*
 * Base for SDK tests. Each test starts the local SDK server, installs the payment plugin on the
 * host at the server's version, and gets a logged-out WeldaRia built from a JWT with name, email
 * and tid claims. Jobs go through answer, which pumps the host until the recorder holds a call.
 */
package io.weldaria.sdk

import example.PluginHost
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk_internal.data.DataEnvironments
import java.util.Base64
import java.util.Locale
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import paymentplugin.PaymentPlugin
import sdkserver.SdkServer

/** A WeldaRia against the plugin stand-in, installed as the sandbox plugin. */
abstract class SdkFixture {
    val app = RuntimeEnvironment.getApplication()
    val plugin = PaymentPlugin(DataEnvironments.SANDBOX.pluginPackageName, "Shop", "متجر")
    val host = PluginHost(app, plugin)
    lateinit var sdk: WeldaRia

    @Before
    fun start() {
        SdkServer.start()
        host.install(SdkServer.version)
        // Drops the logic (shared by all instances) that an earlier test may have left.
        build("{}").close()
        sdk = build("""{"name":"Sara","email":"s@example.com","tid":"10012345"}""")
    }

    @After
    fun stop() {
        sdk.close()
        // A request the plugin still holds open gets one more host step after the SDK is closed.
        if (plugin.hasOpenRequest) host.step()
    }

    fun build(claims: String): WeldaRia = WeldaRia.Builder().context(app).authenticationData(jwt(claims))
        .environment(Environments.SANDBOX).locale(Locale.ENGLISH).build()

    fun jwt(claims: String): AuthenticationData {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // The header "{}" and the claims are each encoded URL-safe without padding and joined by
        // dots into the three-part token form.
        return AuthenticationData.Jwt(listOf("{}", claims, "").joinToString(".") { encoder.encodeToString(it.toByteArray()) })
    }

    /** Starts a job with a fresh recorder and returns its single answer. */
    fun answer(job: (SdkRecorder) -> Unit): Pair<String, Any?> {
        val recorder = SdkRecorder()
        job(recorder)
        host.runUntil { recorder.calls.isNotEmpty() }
        // single fails the test if the job answered more than once or not at all.
        return recorder.calls.single()
    }

    fun setup() = check(answer { sdk.setup(it) }.first == "setupCompleted")
}
