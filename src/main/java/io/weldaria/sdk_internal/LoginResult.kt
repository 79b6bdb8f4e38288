/*
 * Forwards a login result bundle to handleLoginResponse, passing onSuccessLoginReturnUuid as its
 * onSuccess callback and the invalid-status, error and plugin-update callbacks unchanged, so all
 * reading of the bundle happens there.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.enums.StatusCheckError

internal suspend fun loginResult(
    bundle: Bundle,
    onSuccessLoginReturnUuid: suspend (uuid: String, terminalId: String) -> Unit,
    onInvalidStatus: suspend (errors: List<StatusCheckError>) -> Unit,
    onError: suspend (error: String) -> Unit,
    onPluginUpdateRequired: suspend () -> Unit,
) {
    handleLoginResponse(
        bundle = bundle,
        onSuccess = onSuccessLoginReturnUuid,
        onInvalidStatus = onInvalidStatus,
        onError = onError,
        onPluginUpdateRequired = onPluginUpdateRequired
    )
}
