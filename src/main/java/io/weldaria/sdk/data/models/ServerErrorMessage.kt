package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

/**
 * The error body the SDK's server answers with, also used for the SDK's own errors.
 */
@Serializable
data class ServerErrorMessage(
    val error: LocalizationField,
    val source: ErrorSource,
    val code: Int,
    val solution: LocalizationField
)
