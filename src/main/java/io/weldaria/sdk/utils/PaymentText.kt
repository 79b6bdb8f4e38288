package io.weldaria.sdk.utils

/**
 * Texts the payment screen shows, in Arabic and English; null keeps the plugin's own text.
 */
class PaymentText(
    val paymentTextAr: String? = null,
    val paymentTextEn: String? = null,
)
