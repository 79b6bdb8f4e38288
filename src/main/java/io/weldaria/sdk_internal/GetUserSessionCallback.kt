/*
 * Adapts a session-check response Bundle into a call to handleCheckSessionResponse with the given
 * listener.
 */
package io.weldaria.sdk_internal

import android.os.Bundle
import io.weldaria.sdk.utils.listeners.CheckSessionListener

internal fun getUserSessionCallback(
    listener: CheckSessionListener,
): suspend (Bundle) -> Unit = {
    handleCheckSessionResponse(it, listener)
}
