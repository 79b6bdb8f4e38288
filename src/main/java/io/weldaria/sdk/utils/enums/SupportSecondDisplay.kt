/*
 * Two second-display modes, MIRROR and CUSTOMER_DISPLAY, with no further data.
 */
package io.weldaria.sdk.utils.enums

enum class SupportSecondDisplay {
  MIRROR,
  CUSTOMER_DISPLAY
}
