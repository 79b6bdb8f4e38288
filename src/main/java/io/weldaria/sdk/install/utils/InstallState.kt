/*
 * Models the stages of an install flow: idle, start, download progress, installing, and then
 * completion or a failure that carries a server error message.
 */
package io.weldaria.sdk.install.utils

import io.weldaria.sdk.data.models.ServerErrorMessage

sealed class InstallState {
    object Ideal : InstallState()
    /**
     * Holds the callback that begins installation. version is an empty string when the caller
     * gives none.
     */
    data class Start(
        val startInstallationAction: () -> Unit,
        val version: String = ""
    ) : InstallState()

    data class Downloading(val progress: Int) : InstallState()
    object Installing : InstallState()
    object Completed : InstallState()
    data class Failed(val serverErrorMessage: ServerErrorMessage) : InstallState()
}
