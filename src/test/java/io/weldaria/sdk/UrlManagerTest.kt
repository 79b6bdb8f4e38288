/*
 * Checks UrlManager's install-info cache against the local SDK server. The offered version is
 * fetched once and served from the cache while it is younger than an hour. It is fetched again
 * once the saved time is 61 minutes old, and refetched when the manager is set to another
 * environment.
 */
package io.weldaria.sdk

import io.weldaria.sdk_internal.data.DataEnvironments
import io.weldaria.sdk_internal.remote.ApiResponse
import io.weldaria.sdk_internal.remote.SdkApiClient
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkserver.SdkServer

@RunWith(RobolectricTestRunner::class)
class UrlManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        SdkServer.start()
        // The server and its request log outlive a single test, so the download URL is reset here
        // and fetch counts are compared against a starting value.
        SdkServer.downloadUrl = null
    }

    /**
     * Fails with ClassCastException if the response is not a Success.
     */
    private fun offered(): Long = runBlocking { (UrlManager.getInstallUrl() as ApiResponse.Success).items.version }

    /**
     * Counts under the lock of the server's request list.
     */
    private fun fetches() = synchronized(SdkServer.requests) { SdkServer.requests.count { it == "/plugin/install-url" } }

    @Test
    fun cachesTheInstallInfoForOneHourPerEnvironment() {
        val prefs = app.getSharedPreferences("weldaria-sdk-prefs", 0)
        val api = SdkApiClient(app, app.packageName, DataEnvironments.SANDBOX.serverUrl)
        UrlManager.init(prefs, api, DataEnvironments.SANDBOX)
        val before = fetches()
        SdkServer.version = 7
        assertEquals(7L, offered())
        SdkServer.version = 8
        // Version 8 is on the server, but the cached 7 is still answered and no request is made.
        assertEquals(7L, offered())
        assertEquals(before + 1, fetches())

        // saved 61 minutes ago: expired
        val saved = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61)
        prefs.edit().putLong("install_url_save_time", saved).commit()
        assertEquals(8L, offered())
        assertEquals(before + 2, fetches())

        // another environment refetches while the cache is fresh
        SdkServer.version = 9
        UrlManager.init(prefs, api, DataEnvironments.STAGING)
        assertEquals(9L, offered())
        SdkServer.version = 10
        assertEquals(9L, offered())
        assertEquals(before + 3, fetches())
    }
}
