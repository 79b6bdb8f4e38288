package io.weldaria.sdk_internal.remote

import dc.f_2
import dd.m_2
import ic.d_2
import io.weldaria.sdk.data.models.ServerErrorMessage
import io.weldaria.sdk_internal.utils.NiceErrors
import java.net.HttpURLConnection
import java.net.UnknownHostException
import kotlin.reflect.typeOf
import camera.ia_2
import camera.z0_2

internal fun resolveError(throwable: Throwable): ApiResponse.Error {
    return ApiResponse.Error(
        when (throwable) {
            is m_2 -> throwable.resolveHttpException()
            is f_2 -> RequestException.parsingException(throwable)
            is UnknownHostException -> RequestException.networkError(throwable)
            else -> RequestException.unexpectedError(throwable)
        }
    )
}

private fun m_2.resolveHttpException(): RequestException {
    // Falls back to a generic parsing message when the error body cannot be read.
    val errorMessage = getServerErrorMsg() ?: NiceErrors.PARSING_ERROR_MSG_FAILED.getMessageError()
    // 401 maps to authentication, 404 to not-found, and every other code to a service error.
    return when (this.j) {
        HttpURLConnection.HTTP_UNAUTHORIZED -> RequestException.authenticationError(this, errorMessage)
        HttpURLConnection.HTTP_NOT_FOUND -> RequestException.notFountError(this, errorMessage)
        else -> RequestException.serviceError(this, errorMessage)
    }
}

// Parses the error body into the server's error message; any failure yields null.
private fun m_2.getServerErrorMsg(): ServerErrorMessage? {
    return runCatching {
        // A missing body becomes an empty string, which fails to parse and yields null.
        val body = this.k?.c?.h().orEmpty()
        val json = ia_2.a { builder: d_2 ->
            builder.a = true
            builder.b = true
        }
        json.a(z0_2.c(json.b, typeOf<ServerErrorMessage>()), body) as ServerErrorMessage
    }.getOrNull()
}
