/*
 * Vertical placement options, each with an id that converts to an Android Gravity flag.
 */
package io.weldaria.sdk.utils.enums

import android.view.Gravity

enum class VerticalUI(val id: Int) {
   CENTER(1),
  TOP(2),
  BOTTOM(3),
  DEFAULT(4);
    companion object {
        /**
         * Only ids 2 and 3 map to TOP and BOTTOM; CENTER, DEFAULT or an unknown id like 7 give
         * Gravity.CENTER.
         */
        fun verticalLayoutGravity(id: Int): Int = when (id) {
            TOP.id -> Gravity.TOP
            BOTTOM.id -> Gravity.BOTTOM
            else -> Gravity.CENTER
        }
    }
}
