/*
 * Sealed so a when can cover every kind; Jwt carries the token.
 */
package io.weldaria.sdk.utils.enums

/**
 * The credentials the payment plugin logs in with.
 */
sealed class AuthenticationData {
  data class Jwt(val token: String) : AuthenticationData()
}
