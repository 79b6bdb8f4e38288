/*
 * Incompatible lists the failed checks; GeneralFailure carries no detail.
 */
package io.weldaria.sdk.utils.enums

sealed class CompatibilityFailure {
  data class Incompatible(val compatibility: List<DeviceCompatibility>) : CompatibilityFailure()
  object GeneralFailure : CompatibilityFailure()
}
