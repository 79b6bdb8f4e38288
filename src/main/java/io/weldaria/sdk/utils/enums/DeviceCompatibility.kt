/*
 * Device checks that can fail, listed in CompatibilityFailure.Incompatible.
 */
package io.weldaria.sdk.utils.enums

enum class DeviceCompatibility {
  UNSUPPORTED_ANDROID_SDK,
  UNSUPPORTED_NFC
}
