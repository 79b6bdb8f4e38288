/*
 * A call outcome: Success holds the payload, and Error holds a RequestException.
 */
package io.weldaria.sdk_internal.remote

internal sealed class ApiResponse<out T>  {
    data class Success<out T : Any>(val items: T) : ApiResponse<T>()
    data class Error(val requestException: RequestException) : ApiResponse<Nothing>()
}
