/*
 * Reports a cancel outcome as a flag, or a CancelFailure.
 */
package io.weldaria.sdk.utils.listeners

import io.weldaria.sdk.utils.enums.CancelFailure

interface CancelListener {
    fun onCancel(isCancelled: Boolean)
    fun onCancelFailure(cancelFailure: CancelFailure)
}
