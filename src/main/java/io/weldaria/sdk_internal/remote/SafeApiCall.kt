/*
 * Runs block and wraps its value as Success, or sends any thrown error through resolveError.
 */
package io.weldaria.sdk_internal.remote

internal suspend inline fun <T: Any> safeApiCall(block: suspend () -> T): ApiResponse<T> {
    return runCatching { ApiResponse.Success(block()) }
        .getOrElse { threwError -> resolveError(threwError) }
}
