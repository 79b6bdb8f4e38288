package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.ReversalListener

suspend fun WeldaRiaLogicBase.reversalResult(
    data: Bundle,
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: ReversalListener
) {
    // onInstallRequired is passed on as onNotInstalled. The other arguments are passed through
    // unchanged.
    handleReverseResponse(
        data = data,
        onNotAuthenticated = onNotAuthenticated,
        onNotInstalled = onInstallRequired,
        listener = listener
    )
}
