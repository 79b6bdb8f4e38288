/*
 * Logout completion, or a LogoutFailure such as already logged out.
 */
package io.weldaria.sdk.utils.listeners

import io.weldaria.sdk.utils.enums.LogoutFailure

interface LogoutListener {
    fun onLogoutCompleted()
    fun onLogoutFailed(failure: LogoutFailure)
}
