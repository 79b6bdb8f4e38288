/*
 * Serializable response whose snake_case property names serve directly as JSON keys, with no
 * SerialName mappings.
 */
package io.weldaria.sdk_internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ResponseInstallUrlDto(
    val file_name: String,
    val is_force_update: Boolean,
    val target_sdk: String,
    val url: String,
    val version: Long
)
