package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.StatusCheckError

internal fun loginCallbacks(
    onSuccess: suspend (String, String) -> Unit,
    onInvalidStatus: suspend (errors: List<StatusCheckError>) -> Unit,
    onError: suspend (error: String) -> Unit,
    onPluginUpdateRequired: suspend () -> Unit,
): suspend (Bundle) -> Unit = {
    handleLoginResponse(it, onSuccess, onInvalidStatus, onError, onPluginUpdateRequired)
}
