/*
 * Pairs a base URL and an API key, either possibly null.
 */
package io.weldaria.sdk.utils.enums

data class DevApi(val baseUrl: String?, val apiKey: String?)
