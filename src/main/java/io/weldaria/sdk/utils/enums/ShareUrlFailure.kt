/*
 * InvalidUrl keeps the rejected URL; GeneralFailure keeps a message.
 */
package io.weldaria.sdk.utils.enums

sealed class ShareUrlFailure {
  data class InvalidUrl(val url: String) : ShareUrlFailure()
  data class GeneralFailure(val message: String) : ShareUrlFailure()
}
