/*
 * One position that UIConfiguration splits into horizontal and vertical placement.
 */
package io.weldaria.sdk.utils.enums

enum class UIPosition {
  DEFAULT,
  CENTER,
  TOP,
  BOTTOM,
  START,
  END
}
