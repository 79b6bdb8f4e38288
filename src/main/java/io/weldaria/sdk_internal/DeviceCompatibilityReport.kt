/*
 * Reports the result of the device checks through exactly one listener call, passing a non-empty
 * list of failed checks on unchanged inside CompatibilityFailure.Incompatible.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.CompatibilityFailure
import io.weldaria.sdk.utils.enums.DeviceCompatibility
import io.weldaria.sdk.utils.listeners.CompatibilityListener

/**
 * An empty list means every check passed.
 */
internal fun deviceCompatibilityReport(
    compatibility: List<DeviceCompatibility>,
    listener: CompatibilityListener,
) {
    if (compatibility.isEmpty()) {
        listener.onDeviceCompatible()
    } else {
        listener.onDeviceIncompatible(CompatibilityFailure.Incompatible(compatibility))
    }
}
