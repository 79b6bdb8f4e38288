/*
 * Carries a ServerErrorMessage along with the throwable that caused it; the exception message is
 * the error's English text. The first three factories use the SDK's fixed NiceErrors messages. The
 * HTTP ones take a message built by the caller and keep the HttpException as the cause; those
 * three build identical exceptions and differ only in name.
 */
package io.weldaria.sdk_internal.remote

import io.weldaria.sdk.data.models.ServerErrorMessage
import io.weldaria.sdk_internal.utils.NiceErrors

import retrofit2.HttpException

/**
 * A failed server call, with the message to show for it.
 */
internal class RequestException(
    val serverErrorMessage: ServerErrorMessage,
    cause: Throwable
) : Exception(serverErrorMessage.error.english, cause) {

    companion object {
        fun parsingException(throwable: Throwable) =
            RequestException(NiceErrors.PARSING_ERROR_MSG_FAILED.messageError, throwable)

        fun networkError(throwable: Throwable) =
            RequestException(NiceErrors.NETWORK_ERROR.messageError, throwable)

        fun unexpectedError(throwable: Throwable) =
            RequestException(NiceErrors.UNEXPECTED_ERROR.messageError, throwable)

        fun authenticationError(exception: HttpException, message: ServerErrorMessage) =
            RequestException(message, exception)

        fun notFountError(exception: HttpException, message: ServerErrorMessage) =
            RequestException(message, exception)

        fun serviceError(exception: HttpException, message: ServerErrorMessage) =
            RequestException(message, exception)
    }
}
