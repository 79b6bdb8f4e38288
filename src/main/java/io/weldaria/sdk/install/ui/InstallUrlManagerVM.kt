/*
 * Sets up the process-wide UrlManager for a chosen data environment and records that choice in the
 * SavedStateHandle, so it can be read back after the process is recreated.
 */
package io.weldaria.sdk.install.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import io.weldaria.sdk.UrlManager
import io.weldaria.sdk_internal.data.DataEnvironments
import io.weldaria.sdk_internal.remote.SdkApiClient

internal class InstallUrlManagerVM(
    private val app: Application,
    private val savedState: SavedStateHandle
) : AndroidViewModel(app) {

    companion object {
        private const val KEY_ENV = "env"
    }

    /**
     * Stores the environment name on every call. It builds the API client and initialises
     * UrlManager only while UrlManager is not ready, so a later call with a different environment
     * does not reinitialise it.
     */
    fun ensureUrlManager(environments: DataEnvironments) {
        // persist env choice
        savedState[KEY_ENV] = environments.name

        if (UrlManager.isReady()) return

        val sharedPreferences = app.getSharedPreferences(
            "weldaria-sdk-prefs",
            Context.MODE_PRIVATE
        )

        val api = SdkApiClient(app, app.packageName, environments.serverUrl)

        UrlManager.init(sharedPreferences, api, environments)
    }

    /**
     * Returns null when no name was saved. valueOf throws if the saved name matches no
     * DataEnvironments constant.
     */
    fun restoredEnv(): DataEnvironments? =
        (savedState[KEY_ENV] as String?)?.let { DataEnvironments.valueOf(it) }
}
