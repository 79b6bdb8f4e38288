// Stand-in for the WeldaRia SDK's server: install info and the payment plugin APK over HTTPS on 127.0.0.1.
package sdkserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.weldaria.sdk_internal.data.DataEnvironments
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * start() serves GET plugin/install-url (the offered plugin's info) and GET files/NAME (its APK),
 * and points the SDK at it: the system property weldaria.server.url, and a trust store holding the
 * server's self-signed certificate (the SDK's client speaks TLS 1.2 only).
 */
object SdkServer {
    private const val PASSWORD = "standin"

    /** The plugin on offer; [downloadUrl] null means the server's own files/NAME URL. */
    var pluginPackage = "io.weldaria.softpos.payment"
    var version = 1L
    var forceUpdate = false
    var downloadUrl: String? = null
    val fileName get() = "payment-plugin-$version.apk"

    /** Requests served, by path, e.g. "/plugin/install-url". */
    val requests = mutableListOf<String>()

    private var server: HttpsServer? = null
    lateinit var sslContext: SSLContext
        private set

    val baseUrl get() = "https://127.0.0.1:${checkNotNull(server).address.port}/"

    @Synchronized
    fun start(): String {
        if (server == null) {
            val dir = Files.createTempDirectory("sdk-server").toFile()
            val keys = keyStore(dir)
            // the first provider's TLS: under Robolectric that is Conscrypt, and the JDK's own TLS breaks beside it
            sslContext = SSLContext.getInstance("TLS").apply {
                val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD.toCharArray()) }
                val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }
                init(kmf.keyManagers, tmf.trustManagers, null)
            }
            server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                httpsConfigurator = HttpsConfigurator(sslContext)
                createContext("/") { handle(it) }
                start()
            }
            System.setProperty("javax.net.ssl.trustStore", File(dir, "trust.p12").path)
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
        System.setProperty(DataEnvironments.SERVER_URL_PROPERTY, baseUrl)
        return baseUrl
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(DataEnvironments.SERVER_URL_PROPERTY)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        synchronized(requests) { requests += path }
        try {
            when {
                exchange.requestMethod == "GET" && path == "/plugin/install-url" ->
                    send(exchange, 200, "application/json", installInfo().toByteArray())
                exchange.requestMethod == "GET" && path == "/files/$fileName" ->
                    send(exchange, 200, "application/vnd.android.package-archive", apk())
                else -> send(exchange, 404, "application/json", notFound(path).toByteArray())
            }
        } finally {
            exchange.close()
        }
    }

    private fun installInfo() = """{"url":"${downloadUrl ?: baseUrl + "files/" + fileName}","file_name":"$fileName",""" +
        """"version":$version,"is_force_update":$forceUpdate,"target_sdk":"24"}"""

    private fun notFound(path: String) = """{"error":{"english":"Not found: $path"},"source":{"english":"Server","color":"#F57C00"},""" +
        """"code":404,"solution":{"english":"Check the SDK's server URL"}}"""

    /** A zip like an APK, naming the package and version it holds. */
    private fun apk(): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write("""<manifest package="$pluginPackage" versionCode="$version"/>""".toByteArray())
            zip.closeEntry()
        }
    }.toByteArray()

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** A self-signed certificate for 127.0.0.1 made by the JDK's keytool, and a trust store with it. */
    private fun keyStore(dir: File): KeyStore {
        val file = File(dir, "server.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "3650", "-storetype", "PKCS12",
            "-keystore", file.path, "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start()
        val log = process.inputStream.readBytes().decodeToString()
        check(process.waitFor() == 0) { "keytool failed: $log" }
        val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASSWORD.toCharArray()) } }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("server", keys.getCertificate("server"))
            File(dir, "trust.p12").outputStream().use { store(it, PASSWORD.toCharArray()) }
        }
        return keys
    }
}
