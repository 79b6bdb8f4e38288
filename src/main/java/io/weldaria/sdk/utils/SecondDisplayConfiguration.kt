package io.weldaria.sdk.utils

import io.weldaria.sdk.utils.enums.UIPosition

/**
 * Where and with which texts the payment screen appears on a second display.
 */
class SecondDisplayConfiguration(
    val uiPosition: UIPosition = UIPosition.DEFAULT,
    val paymentText: PaymentText = PaymentText(),
)
