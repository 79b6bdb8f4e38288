/*
 * Tests the plugin install path under Robolectric, playing the parts Android would: the download
 * service through completeDownload and the package installer through installerAnswers. The first
 * test lets setup find no plugin, steps the install screen from Install through Downloading,
 * Installing and Completed, and expects setup to finish afterwards. The others check that a failed
 * download stops progress updates, and that an invalid download URL leaves the screen at Failed
 * with Retry, is not saved, and is fetched again on retry. All waits go through idleUntil.
 */
package io.weldaria.sdk.install

import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.motixa.merchant.R
import example.PluginHost
import io.weldaria.sdk.Environments
import io.weldaria.sdk.UrlManager
import io.weldaria.sdk.WeldaRia
import io.weldaria.sdk.install.ui.WeldariaInstallActivity
import io.weldaria.sdk.install.utils.listeners.InstallListener
import io.weldaria.sdk.install.utils.listeners.InstallationListener
import io.weldaria.sdk.utils.SecondDisplayConfiguration
import io.weldaria.sdk.utils.UIConfiguration
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk.utils.enums.HorizontalUI
import io.weldaria.sdk.utils.enums.InstallationFailure
import io.weldaria.sdk.utils.enums.SetupFailure
import io.weldaria.sdk.utils.enums.VerticalUI
import io.weldaria.sdk.utils.listeners.SetupListener
import io.weldaria.sdk_internal.data.DataEnvironments
import io.weldaria.sdk_internal.remote.SdkApiClient
import io.weldaria.sdk_internal.utils.NiceErrors
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Base64
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import paymentplugin.PaymentPlugin
import sdkserver.SdkServer

@RunWith(RobolectricTestRunner::class)
class InstallFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val plugin = DataEnvironments.SANDBOX.pluginPackageName

    @Before
    fun server() {
        SdkServer.start()
        // The server offers the sandbox plugin package at version 7, which the install screen
        // shows as "Version 7".
        SdkServer.pluginPackage = plugin
        SdkServer.version = 7
        SdkServer.downloadUrl = null
        // Allowing package installs lets the permission screen pass straight on to the install
        // screen.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    private fun idleUntil(what: String, condition: () -> Boolean) {
        // A 20-second deadline; check throws IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each round runs 20 ms of main-looper time, then sleeps 5 ms of real time so work on
            // other threads, such as the server, can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    private fun fetches() = synchronized(SdkServer.requests) { SdkServer.requests.count { it == "/plugin/install-url" } }

    /** The install screen started by the SDK, after the permission screen has let it through. */
    private fun openInstallScreen(): WeldariaInstallActivity {
        var intent: Intent? = null
        // Each read of nextStartedActivity consumes the intent, so it is kept in a variable once
        // found.
        idleUntil("the install screen") { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(WeldariaInstallActivity::class.java.name, intent!!.component!!.className)
        val activity = Robolectric.buildActivity(WeldariaInstallActivity::class.java, intent).setup().get()
        // The action button becomes visible once the install offer is ready.
        idleUntil("the install offer") { activity.button(R.id.action_btn).visibility == View.VISIBLE }
        return activity
    }

    private fun WeldariaInstallActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun WeldariaInstallActivity.button(id: Int) = findViewById<Button>(id)!!

    /** Plays Android's download service: fetches the enqueued URL into its destination and reports completion. */
    private fun completeDownload() {
        val manager = app.getSystemService(DownloadManager::class.java)!!
        // Takes the id from the first row the DownloadManager query returns, which is the download
        // the SDK enqueued.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        val connection = URL(request.uri.toString()).openConnection() as HttpsURLConnection
        // The test server's SSL context supplies the socket factory, so its certificate is
        // accepted on this connection.
        connection.sslSocketFactory = SdkServer.sslContext.socketFactory
        // The destination's parent directory may not exist yet, so it is created before writing.
        val file = File(request.destination.path!!).apply { parentFile!!.mkdirs() }
        connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
        request.totalSize = file.length()
        request.bytesSoFar = file.length()
        // Sizes and success status are set before the broadcast, so a receiver that queries the
        // download on completion sees it finished.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    /** Plays the system installer: answers the committed session through its status receiver. */
    private fun installerAnswers(code: Int) {
        val session = app.packageManager.packageInstaller.allSessions.single().sessionId
        val receiver = Intent(app, WeldariaInstallManager.FirebaseInstallReceiver::class.java)
        // With FLAG_NO_CREATE, this only finds a PendingIntent the install manager already made
        // for the same receiver, with the session id as request code.
        val status = PendingIntent.getBroadcast(app, session, receiver, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        // The status extra picks the outcome; the confirm-install intent goes along as
        // EXTRA_INTENT.
        status.send(app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, code)
            .putExtra(Intent.EXTRA_INTENT, Intent("android.content.pm.action.CONFIRM_INSTALL")))
    }

    /**
     * Header alg none, claims with name and tid, and each part base64url-encoded without padding.
     */
    private val jwt = listOf("""{"alg":"none"}""", """{"name":"Sara","tid":"10012345"}""", "")
        .joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }

    @Test
    fun setupWithoutThePluginInstallsItFromTheServerThenLogsIn() {
        val host = PluginHost(app, PaymentPlugin(plugin, "Corner Shop", "Corner Shop"))
        var completed = false
        var setupFailure: SetupFailure? = null
        val sdk = WeldaRia(app, AuthenticationData.Jwt(jwt), Locale.ENGLISH, Environments.SANDBOX,
            secondDisplayConfiguration = SecondDisplayConfiguration())
        sdk.setup(object : SetupListener {
            override fun onSetupCompleted() { completed = true }
            override fun onSetupFailed(failure: SetupFailure) { setupFailure = failure }
        })
        val screen = openInstallScreen()
        assertEquals("Install", screen.text(R.id.title_tv))
        assertEquals("Version 7", screen.text(R.id.version_state_tv))
        // The plugin file name shown comes from the server.
        assertEquals(SdkServer.fileName, screen.text(R.id.payment_plugin_tv))

        screen.button(R.id.action_btn).performClick()
        idleUntil("the download") { screen.text(R.id.title_tv) == "Downloading" }
        completeDownload()
        // An installer session appears once the downloaded file has been handed to the package
        // installer.
        idleUntil("the installer") { app.packageManager.packageInstaller.allSessions.isNotEmpty() }
        installerAnswers(PackageInstaller.STATUS_PENDING_USER_ACTION)
        idleUntil("installing") { screen.text(R.id.title_tv) == "Installing" }
        // The host gets the plugin before the success status is sent, so the setup that resumes
        // can find it.
        host.install(SdkServer.version)
        installerAnswers(PackageInstaller.STATUS_SUCCESS)
        idleUntil("completion") { screen.text(R.id.title_tv) == "Completed" }

        screen.button(R.id.action_btn).performClick()
        // On the Completed screen, the action button closes it.
        assertTrue(screen.isFinishing)
        host.runUntil { completed || setupFailure != null }
        assertEquals(null, setupFailure)
        assertTrue(completed)
        sdk.close()
    }

    @Test
    fun aFailedDownloadStopsItsProgressPolling() {
        val progress = ArrayList<Int>()
        WeldariaInstallManager().start(app, DataEnvironments.SANDBOX.serverUrl + "plugin.apk", "plugin.apk", object : InstallationListener {
            override fun onDownloadStart() {}
            override fun onDownloadProgressChange(downloadPercentage: Int) { progress.add(downloadPercentage) }
            override fun onDownloadFailed() {}
            override fun onInstallationStart() {}
            override fun onInstallationCompleted() {}
            override fun onInstallationFailed(installationError: InstallationFailure) {}
        })
        val manager = app.getSystemService(DownloadManager::class.java)!!
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        // Marks the download failed, so the next poll reads STATUS_FAILED.
        shadowOf(shadowOf(manager).getRequest(id)).status = DownloadManager.STATUS_FAILED
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Progress reported during the first 500 ms is counted; the next 500 ms must add nothing.
        val polled = progress.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(polled, progress.size)
    }

    @Test
    fun anInvalidDownloadUrlFailsWithRetryAndIsNotCached() {
        SdkServer.downloadUrl = "not a url"
        val prefs = app.getSharedPreferences("weldaria-sdk-prefs", 0)
        // The manager gets the sandbox client, so the screen's fetch reaches the server, which
        // answers with the invalid URL.
        UrlManager.init(prefs, SdkApiClient(app, app.packageName, DataEnvironments.SANDBOX.serverUrl), DataEnvironments.SANDBOX)
        var result: Boolean? = null
        WeldariaInstallActivity.startActivity(app, DataEnvironments.SANDBOX,
            UIConfiguration(HorizontalUI.DEFAULT, VerticalUI.DEFAULT, null, null), object : InstallListener {
                override fun getLocale() = Locale.ENGLISH
                override fun getPaymentPluginName() = plugin
                override fun isMustInstall() = true
                override suspend fun onInstallCompleted(success: Boolean) { result = success }
            })
        // Taken before the screen opens, so fetched > before shows that the screen itself fetched
        // the install info.
        val before = fetches()
        val screen = openInstallScreen()

        screen.button(R.id.action_btn).performClick()
        idleUntil("the failure") { screen.text(R.id.title_tv) == "Failed" }
        assertEquals("Retry", screen.button(R.id.action_btn).text.toString())
        assertEquals(NiceErrors.SDK_DOWNLOAD_FILE_NOT_FOUND.messageError.error.english, screen.text(R.id.error_text))
        // The failed URL is not kept under install_url in the SDK preferences.
        assertFalse(prefs.contains("install_url"))

        val fetched = fetches()
        screen.button(R.id.action_btn).performClick()
        idleUntil("the refetch") { fetches() > fetched }
        assertTrue(fetched > before)

        screen.onBackPressedDispatcher.onBackPressed()
        // Leaving with back reports the install as not completed, through
        // onInstallCompleted(false).
        assertEquals(false, result)
    }
}
