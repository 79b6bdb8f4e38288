/*
 * Logout failures, none carrying detail: already logged out, not installed, or general.
 */
package io.weldaria.sdk.utils.enums

sealed class LogoutFailure {
  object AlreadyLoggedOut : LogoutFailure()
  object NotInstalled : LogoutFailure()
  object GeneralFailure : LogoutFailure()
}
