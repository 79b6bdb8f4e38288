/*
 * Serializable coordinates under the JSON keys lon and lat, plus an is_mock flag that defaults to
 * false.
 */
package io.weldaria.sdk_internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class Location(
    @SerialName("lon") val long: Double,
    @SerialName("lat") val lat: Double,
    @SerialName("is_mock") val isLocationFromMock: Boolean = false,
)
