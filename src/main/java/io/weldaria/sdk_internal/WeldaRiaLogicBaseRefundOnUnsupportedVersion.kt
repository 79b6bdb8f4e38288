/*
 * Builds a suspend callback that reports an InvalidStatus failure listing UNSUPPORTED_SDK_VERSION.
 * Nothing is reported until the returned lambda is invoked.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.RefundFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.RefundListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The listener is captured now, when the callback is built, not when it runs.
 */
internal fun refundOnUnsupportedVersion(listener: RefundListener): suspend () -> Unit = {
    // The listener is notified on the main thread
    withContext(
        Dispatchers.Main
    ) {
        listener.onRefundFailed(
            RefundFailure.InvalidStatus(
                listOf(
                    StatusCheckError.UNSUPPORTED_SDK_VERSION
                )
            )
        )
    }
}
