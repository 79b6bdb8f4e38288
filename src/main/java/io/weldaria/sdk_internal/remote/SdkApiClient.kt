/*
 * Builds a Retrofit implementation of ServiceApi for the given server URL. Every request passes
 * through an OkHttp client. An interceptor adds fixed headers, and responses are stored in a 10
 * MiB disk cache under the app cache directory. Connections use only TLS 1.2 with a fixed
 * cipher-suite list and have separate connect, read and write timeouts. Bodies are converted with
 * kotlinx.serialization JSON.
 */
package io.weldaria.sdk_internal.remote

import android.content.Context

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

import okhttp3.Cache
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

import retrofit2.Retrofit

@OptIn(ExperimentalSerializationApi::class)
internal object SdkApiClient {

    /**
     * Each call builds a new Json, OkHttpClient and Retrofit, so a caller that wants one shared
     * client must keep the returned ServiceApi.
     */
    operator fun invoke(context: Context, packageName: String, serverUrl: String): ServiceApi {

        val json = Json {
            // With lenient parsing and unknown keys ignored, responses may carry fields that
            // ServiceApi's models do not declare without failing decoding.
            isLenient = true
            ignoreUnknownKeys = true
        }
        val header = Interceptor { chain ->
            val original = chain.request()
            val newRequest = original.newBuilder()

            // Only names made of letters, digits, dot, underscore and hyphen are sent, for example
            // "com.example.app". Any other name, including an empty one, leaves the header off.
            if (packageName.matches(Regex("[a-zA-Z0-9._-]+"))) {
                newRequest.header("package", packageName)
            }

            newRequest.header("Content-Type", "application/json")

            newRequest.header("sdk-version", "125")

            chain.proceed(newRequest.build())
        }
        val cacheFile = File(context.cacheDir.absolutePath, "HttpCache")
        val cache = Cache(cacheFile, CACHE_SIZE_BYTES)

        // Build ConnectionSpec with explicit TLS versions and cipher suites
        val modernTlsSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(
                TlsVersion.TLS_1_2
            )
            .cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA
            )
            .build()

        val okHttpClient = OkHttpClient.Builder().apply {
            // This is the only spec, so plain http URLs fail to connect, as do servers that lack
            // TLS 1.2 or any listed suite.
            connectionSpecs(listOf(modernTlsSpec))

            writeTimeout(WRITE_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            connectTimeout(CONNECT_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)

            cache(cache)
            addInterceptor(header)
        }.build()

        // Retrofit rejects a serverUrl whose path does not end in "/" and throws while building.
        val retrofit = Retrofit.Builder().baseUrl(serverUrl).addConverterFactory(json.asConverterFactory("application/json".toMediaType())).client(okHttpClient).build()

        return retrofit.create(ServiceApi::class.java)
    }

    private const val CONNECT_TIMEOUT_IN_SECONDS = 10
    private const val READ_TIMEOUT_IN_SECONDS = 60
    private const val WRITE_TIMEOUT_IN_SECONDS = 60
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024
}
