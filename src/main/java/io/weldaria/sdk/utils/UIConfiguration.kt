/*
 * Stores a horizontal and a vertical placement with optional Arabic and English texts; the
 * companion splits one UIPosition into those two axes. For example, TOP gives horizontal CENTER
 * and vertical TOP, START gives horizontal START and vertical CENTER, and DEFAULT stays DEFAULT on
 * both.
 */
package io.weldaria.sdk.utils

import io.weldaria.sdk.utils.enums.HorizontalUI
import io.weldaria.sdk.utils.enums.UIPosition
import io.weldaria.sdk.utils.enums.VerticalUI

/**
 * Placement of the SDK's screens and the payment texts, built from a [UIPosition].
 */
class UIConfiguration(
    horizontalUI: HorizontalUI,
    verticalUI: VerticalUI,
    val textAR: String?,
    val textEN: String?,
) {
    val horizontalUi = horizontalUI
    val verticalUi = verticalUI

    companion object {
        /**
         * The when has no else, so a new UIPosition constant will not compile until it is mapped
         * here and in getVerticalUI.
         */
        fun getHorizontalUI(position: UIPosition): HorizontalUI = when (position) {
            UIPosition.START -> HorizontalUI.START
            UIPosition.END -> HorizontalUI.END
            UIPosition.CENTER, UIPosition.TOP, UIPosition.BOTTOM -> HorizontalUI.CENTER
            UIPosition.DEFAULT -> HorizontalUI.DEFAULT
        }

        fun getVerticalUI(position: UIPosition): VerticalUI = when (position) {
            UIPosition.TOP -> VerticalUI.TOP
            UIPosition.BOTTOM -> VerticalUI.BOTTOM
            UIPosition.CENTER, UIPosition.START, UIPosition.END -> VerticalUI.CENTER
            UIPosition.DEFAULT -> VerticalUI.DEFAULT
        }
    }
}
