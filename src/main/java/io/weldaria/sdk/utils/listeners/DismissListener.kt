/*
 * Reports a dismiss outcome as a flag, or a DismissFailure.
 */
package io.weldaria.sdk.utils.listeners

import io.weldaria.sdk.utils.enums.DismissFailure

interface DismissListener {
    fun onDismiss(isDismissed: Boolean)
    fun onDismissFailure(dismissFailure: DismissFailure)
}
