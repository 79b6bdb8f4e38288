package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.ReversalListener

internal suspend fun reversalResult(
    data: Bundle,
    onNotAuthenticated: suspend () -> Unit,
    onInstallRequired: suspend () -> Unit,
    listener: ReversalListener
) {
    // onInstallRequired is passed on as onPluginUpdateRequired. The other arguments are passed through
    // unchanged.
    handleReverseResponse(
        bundle = data,
        onNotAuthenticated = onNotAuthenticated,
        onPluginUpdateRequired = onInstallRequired,
        listener = listener
    )
}
