package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.ReconcileFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.ReconcileListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Handles reconciliation when the SDK version is not supported
internal fun reconcileOnUnsupportedVersion(listener: ReconcileListener): suspend () -> Unit = {
    // Switches to the Main thread to notify the listener of an unsupported SDK version
    withContext(Dispatchers.Main) {
        // The caller stays suspended until this callback returns, and this function makes no
        // reconcile call, so this failure is the listener's only result here.
        listener.onReconcileFailed(
            ReconcileFailure.InvalidStatus(
                // A single error indicating the SDK version is unsupported
                listOf(
                    StatusCheckError.UNSUPPORTED_SDK_VERSION
                )
            )
        )
    }
}
