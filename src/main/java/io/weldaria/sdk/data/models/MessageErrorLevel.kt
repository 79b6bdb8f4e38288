/*
 * Three severity levels, serialized by constant name through kotlinx.serialization.
 */
package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

@Serializable
enum class MessageErrorLevel {
    HIGH,
    MEDIUM,
    LOW
}
