/*
 * Horizontal placements with fixed integer ids; horizontalLayoutGravity maps an id back to a
 * Gravity value, e.g. id 4 gives Gravity.START, while LEFT and RIGHT keep absolute sides.
 */
package io.weldaria.sdk.utils.enums

import android.view.Gravity

enum class HorizontalUI(val id: Int) {
  CENTER(1),
  LEFT(2),
  RIGHT(3),
  START(4),
  END(5),
  DEFAULT(6);
    companion object {
        /**
         * CENTER, DEFAULT and any unknown id all map to Gravity.CENTER.
         */
        fun horizontalLayoutGravity(id: Int): Int = when (id) {
            LEFT.id -> Gravity.LEFT
            RIGHT.id -> Gravity.RIGHT
            START.id -> Gravity.START
            END.id -> Gravity.END
            else -> Gravity.CENTER
        }
    }
}
