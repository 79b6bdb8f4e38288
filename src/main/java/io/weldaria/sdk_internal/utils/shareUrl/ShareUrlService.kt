/*
 * Shares a url on the local network. The start function checks the url and starts the service,
 * which opens a server socket on a free port and answers every connection with a redirect to the
 * url. The listener sits in a companion field set before the start, and the service reports
 * started, failed and stopped events through it. A new start replaces the socket and the timer,
 * and an optional duration arms a main-thread timer that stops both.
 */
package io.weldaria.sdk_internal.utils.shareUrl

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import io.weldaria.sdk.isValidUrl
import io.weldaria.sdk.utils.enums.ShareUrlFailure
import io.weldaria.sdk.utils.listeners.ShareUrlServiceListener
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket

/**
 * Starts the share-URL web service: an invalid url is refused through the listener. The url is
 * shared for displayDuration seconds, or until [stopShareUrlService] when null.
 */
fun startShareUrlService(
    context: Context,
    url: String,
    displayDuration: Long?,
    listener: ShareUrlServiceListener,
) {
    if (!url.isValidUrl()) {
        listener.onServiceFailed(ShareUrlFailure.InvalidUrl(url))
        return
    }
    // The last caller's listener wins. It is set before startService so the service finds it when
    // onStartCommand runs.
    ShareUrlService.listener = listener
    val intent = Intent(context, ShareUrlService::class.java)
        .putExtra(ShareUrlService.EXTRA_URL, url)
    // Without a duration no extra is put, and the service then arms no timer.
    displayDuration?.let { intent.putExtra(ShareUrlService.EXTRA_DISPLAY_DURATION, it) }
    context.startService(intent)
}

fun stopShareUrlService(context: Context) {
    context.stopService(Intent(context, ShareUrlService::class.java))
}

/**
 * A small web service on the local network: every request to it is redirected to the shared url.
 */
class ShareUrlService : Service() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_DISPLAY_DURATION = "displayDuration"
        internal var listener: ShareUrlServiceListener? = null
    }

    private val handler = Handler(Looper.getMainLooper())
    private var server: ServerSocket? = null
    private val stopAfterDuration = Runnable {
        stop()
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or url starts nothing.
        val url = intent?.getStringExtra(EXTRA_URL) ?: return START_NOT_STICKY
        // A new start replaces the url shared so far.
        closeServer()
        // closeServer is called directly instead of stop, so replacing the url does not report
        // onServiceStopped. The old timer is cancelled so it cannot end the new share.
        handler.removeCallbacks(stopAfterDuration)
        val socket = try {
            // Port 0 lets the system choose a free port, which is read back below as localPort.
            ServerSocket(0)
        } catch (e: IOException) {
            listener?.onServiceFailed(ShareUrlFailure.GeneralFailure(e.toString()))
            stopSelf()
            return START_NOT_STICKY
        }
        server = socket
        // accept blocks, so serving runs on its own thread. Each such thread ends once its socket
        // is closed, because accept then throws.
        Thread({ serve(socket, url) }, "share-url").start()
        if (intent.hasExtra(EXTRA_DISPLAY_DURATION)) {
            // The duration is in seconds; for example, 30 posts the stop 30000 ms later on the
            // main looper.
            handler.postDelayed(stopAfterDuration, intent.getLongExtra(EXTRA_DISPLAY_DURATION, 0) * 1000)
        }
        // The announced url uses the chosen port; for example, port 41234 gives a url ending in
        // :41234/.
        listener?.onServiceStarted("http://${localAddress()}:${socket.localPort}/")
        return START_NOT_STICKY
    }

    /**
     * Cancelling the timer first keeps it from calling stop after the service is gone.
     */
    override fun onDestroy() {
        handler.removeCallbacks(stopAfterDuration)
        stop()
        super.onDestroy()
    }

    private fun stop() {
        // Reports onServiceStopped only when a socket was actually open, so a timer stop followed
        // by onDestroy reports it once.
        if (closeServer()) listener?.onServiceStopped()
    }

    private fun closeServer(): Boolean {
        // Clearing server before closing means a second call finds null and returns false. A close
        // error is ignored.
        val socket = server ?: return false
        server = null
        runCatching { socket.close() }
        return true
    }

    private fun serve(socket: ServerSocket, url: String) {
        while (!socket.isClosed) {
            val client = try {
                socket.accept()
            } catch (e: IOException) {
                return
            }
            // Any error from one client is swallowed so the loop keeps serving the next one.
            runCatching { answer(client, url) }
        }
    }

    private fun answer(client: Socket, url: String) = client.use {
        val reader = it.getInputStream().bufferedReader()
        // The request line and headers are read and not needed.
        do {
            // Reads until the blank line that ends the headers, or until end of stream; any
            // request body is left unread.
            val line = reader.readLine()
        } while (!line.isNullOrEmpty())
        val body = "<html><body><a href=\"$url\">$url</a></body></html>"
        // Content-Length counts the body's UTF-8 bytes, not its characters, so a url with
        // non-ASCII text still gives the right length. Connection: close matches use closing the
        // socket after this one reply.
        val response = "HTTP/1.1 302 Found\r\nLocation: $url\r\nContent-Type: text/html\r\n" +
                "Content-Length: ${body.toByteArray().size}\r\nConnection: close\r\n\r\n$body"
        it.getOutputStream().write(response.toByteArray())
        it.getOutputStream().flush()
    }

    // The device's address on the local network, or the loopback address without one.
    private fun localAddress(): String =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && it.isSiteLocalAddress }
            ?.hostAddress ?: "localhost"
}
