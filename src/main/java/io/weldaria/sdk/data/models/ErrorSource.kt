package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

/**
 * Where an error comes from; color is a "#RRGGBB" string.
 */
@Serializable
data class ErrorSource(
    val arabic: String = "",
    val english: String = "",
    val color: String
)
