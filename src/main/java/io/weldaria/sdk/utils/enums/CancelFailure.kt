/*
 * Cancel failure; its single case carries a message string.
 */
package io.weldaria.sdk.utils.enums

sealed class CancelFailure {
  data class GeneralFailure(val message: String) : CancelFailure()
}
