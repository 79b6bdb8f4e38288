/*
 * Sealed set of session failures: two carry message text, InvalidStatus carries StatusCheckError
 * entries, and GeneralFailure carries nothing.
 */
package io.weldaria.sdk.utils.enums

sealed class SessionFailure {
    data class FailureMessage(val message: String) : SessionFailure()
    data class AuthenticationFailed(val message: String) : SessionFailure()
    data class InvalidStatus(val status: List<StatusCheckError>) : SessionFailure()
    object GeneralFailure : SessionFailure()
}
