package io.weldaria.sdk

import android.os.Looper
import io.weldaria.sdk.utils.enums.ShareUrlFailure
import io.weldaria.sdk_internal.utils.shareUrl.ShareUrlService
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareUrlServiceTest : SdkFixture() {

    private fun get(address: String): HttpURLConnection =
        (URL(address).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }

    @Test
    fun sharesTheUrlUntilTheDurationEndsOrStop() {
        val recorder = SdkRecorder()
        sdk.startShareUrlService("https://example.com/receipt/42", 5, recorder)
        val service = Robolectric.buildService(ShareUrlService::class.java, shadowOf(app).nextStartedService).create()
        service.startCommand(0, 1)
        val address = recorder.calls.single().second as String
        assertEquals(302, get(address).responseCode)
        assertEquals("https://example.com/receipt/42", get(address).getHeaderField("Location"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("stopped", recorder.calls.last().first)
        assertThrows(IOException::class.java) { get(address).responseCode }

        sdk.startShareUrlService("https://example.com/receipt/43", null, recorder)
        service.get().onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        sdk.stopShareUrlService()
        assertEquals(ShareUrlService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
        assertEquals(listOf("started", "stopped", "started", "stopped"), recorder.calls.map { it.first })
    }

    @Test
    fun anInvalidUrlIsRefused() {
        val recorder = SdkRecorder()
        sdk.startShareUrlService("not a url", null, recorder)
        assertEquals("failed" to ShareUrlFailure.InvalidUrl("not a url"), recorder.calls.single())
        assertEquals(null, shadowOf(app).nextStartedService)
    }
}
