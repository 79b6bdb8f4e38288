/*
 * Turns any throwable from a remote call into an ApiResponse.Error. HTTP failures are sorted by
 * status code and carry the server's parsed message. Serialization failures become parsing errors,
 * and unknown hosts become network errors. Anything else is reported as unexpected.
 */
package io.weldaria.sdk_internal.remote

import io.weldaria.sdk.data.models.ServerErrorMessage
import io.weldaria.sdk_internal.utils.NiceErrors
import java.net.HttpURLConnection
import java.net.UnknownHostException
import kotlin.reflect.typeOf
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import retrofit2.HttpException

internal fun resolveError(throwable: Throwable): ApiResponse.Error {
    return ApiResponse.Error(
        when (throwable) {
            is HttpException -> throwable.resolveHttpException()
            is SerializationException -> RequestException.parsingException(throwable)
            is UnknownHostException -> RequestException.networkError(throwable)
            else -> RequestException.unexpectedError(throwable)
        }
    )
}

private fun HttpException.resolveHttpException(): RequestException {
    // An absent or unreadable error body falls back to the NiceErrors parsing-failure message.
    val errorMessage = getServerErrorMsg() ?: NiceErrors.PARSING_ERROR_MSG_FAILED.messageError
    // Only 401 and 404 get their own errors; for example, 403 or 500 goes to serviceError.
    return when (this.code()) {
        HttpURLConnection.HTTP_UNAUTHORIZED -> RequestException.authenticationError(this, errorMessage)
        HttpURLConnection.HTTP_NOT_FOUND -> RequestException.notFountError(this, errorMessage)
        else -> RequestException.serviceError(this, errorMessage)
    }
}

// Parses the error body into the server's error message; any failure yields null.
private fun HttpException.getServerErrorMsg(): ServerErrorMessage? {
    return runCatching {
        // A missing response or body gives empty text, whose decode fails and becomes null.
        val body = this.response()?.errorBody()?.string().orEmpty()
        // Unknown keys and loosely formatted values in the body do not fail the parse.
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
        }
        json.decodeFromString(json.serializersModule.serializer(typeOf<ServerErrorMessage>()), body) as ServerErrorMessage
    }.getOrNull()
}
