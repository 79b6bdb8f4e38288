/*
 * Progress callbacks for fetching and installing the plugin; only installation failures carry an
 * InstallationFailure reason.
 */
package io.weldaria.sdk.install.utils.listeners

import io.weldaria.sdk.utils.enums.InstallationFailure

interface InstallationListener {
    fun onDownloadStart()
    fun onDownloadProgressChange(downloadPercentage: Int)
    fun onDownloadFailed()
    fun onInstallationStart()
    fun onInstallationCompleted()
    fun onInstallationFailed(installationError: InstallationFailure)
}
