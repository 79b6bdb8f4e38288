/*
 * Query failures: a message, a login error, status-check errors such as NOT_INSTALLED, or no
 * detail.
 */
package io.weldaria.sdk.utils.enums

sealed class GetDataFailure {
  data class FailureMessage(val message: String) : GetDataFailure()
  data class AuthenticationFailed(val message: String) : GetDataFailure()
  data class InvalidStatus(val status: List<StatusCheckError>) : GetDataFailure()
  object GeneralFailure : GetDataFailure()
}
