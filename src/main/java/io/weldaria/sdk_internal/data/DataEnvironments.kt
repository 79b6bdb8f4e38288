/*
 * Maps each environment to a numeric id, a server base url and a plugin package. serverUrl is
 * worked out on every read, so setting the system property later still takes effect.
 */
package io.weldaria.sdk_internal.data

/**
 * Per environment: the id stored with cached install info, the SDK server's base url and the
 * payment plugin's package. The system property "weldaria.server.url" replaces the server url
 * of every environment (e.g. a local server).
 */
enum class DataEnvironments(val id: Int, private val defaultServerUrl: String, val pluginPackageName: String) {
    STAGING(1, "https://staging-sdk.weldaria.io/", "io.weldaria.softpos.staging"),
    SANDBOX(2, "https://sandbox-sdk.weldaria.io/", "io.weldaria.softpos.sandbox"),
    TESTING(3, "https://testing-sdk.weldaria.io/", "io.weldaria.softpos.testing"),
    PRODUCTION(4, "https://sdk.weldaria.io/", "io.weldaria.softpos.payment");

    val serverUrl: String
        get() = System.getProperty(SERVER_URL_PROPERTY)?.let { if (it.endsWith("/")) it else "$it/" }
            ?: defaultServerUrl

    companion object {
        const val SERVER_URL_PROPERTY = "weldaria.server.url"
    }
}
