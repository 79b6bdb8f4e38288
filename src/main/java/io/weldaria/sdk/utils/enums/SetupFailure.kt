/*
 * Sealed set of setup failures; AlreadyInstalled, NotInstalled and GeneralFailure hold no data,
 * while the others carry details.
 */
package io.weldaria.sdk.utils.enums

sealed class SetupFailure {
  object AlreadyInstalled : SetupFailure()
  object NotInstalled : SetupFailure()
  data class AuthenticationFailed(val message: String) : SetupFailure()
  data class InvalidStatus(val status: List<StatusCheckError>) : SetupFailure()
  object GeneralFailure : SetupFailure()
}
