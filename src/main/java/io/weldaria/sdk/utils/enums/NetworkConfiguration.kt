/*
 * Has a single value, DEFAULT, so there is nothing to choose between.
 */
package io.weldaria.sdk.utils.enums

enum class NetworkConfiguration {
  DEFAULT
}
