/*
 * Builds a suspending callback that reports an unsupported SDK version to a transaction listener.
 */
package io.weldaria.sdk_internal

import io.weldaria.sdk.utils.enums.GetDataFailure
import io.weldaria.sdk.utils.enums.StatusCheckError
import io.weldaria.sdk.utils.listeners.GetTransactionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun getTransactionByUuidOnUnsupportedVersion(listener: GetTransactionListener): suspend () -> Unit = {
    withContext(Dispatchers.Main) {
        // Switches to the main dispatcher, so the listener is called on the main thread whichever
        // coroutine runs the callback.
        listener.onFailure(
            GetDataFailure.InvalidStatus(
                listOf(
                    StatusCheckError.UNSUPPORTED_SDK_VERSION
                )
            )
        )
    }
}
