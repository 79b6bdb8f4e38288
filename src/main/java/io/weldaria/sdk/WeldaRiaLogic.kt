/*
 * On construction, connects UrlManager to the shared preferences and a new API client. It then
 * checks in the background whether the remote plugin version is newer than the installed one and
 * sets the update flags. install opens the install screen and suspends until that screen reports
 * its result through a channel; a successful install clears isUpdateNeeded.
 */
package io.weldaria.sdk

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import io.weldaria.sdk.install.ui.WeldariaInstallActivity
import io.weldaria.sdk.install.utils.listeners.InstallListener
import io.weldaria.sdk.utils.SecondDisplayConfiguration
import io.weldaria.sdk.utils.UIConfiguration
import io.weldaria.sdk.utils.enums.AuthenticationData
import io.weldaria.sdk.utils.enums.DevApi
import io.weldaria.sdk.utils.enums.NetworkConfiguration
import io.weldaria.sdk.utils.enums.SupportSecondDisplay
import io.weldaria.sdk_internal.WeldaRiaLogicBase
import io.weldaria.sdk_internal.data.DataEnvironments
import io.weldaria.sdk_internal.remote.ApiResponse
import io.weldaria.sdk_internal.remote.SdkApiClient

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class WeldaRiaLogic(
    private val context: Context,
    authenticationData: AuthenticationData,
    private val locale: Locale,
    private val dataEnvironment: DataEnvironments,
    private val uiConfiguration: UIConfiguration,
    secondDisplayUIConfiguration: SecondDisplayConfiguration,
    supportSecondDisplay: SupportSecondDisplay?,
    isDebug: Boolean,
    networkConfiguration: NetworkConfiguration,
    devApi: DevApi
) : WeldaRiaLogicBase(
    context,
    authenticationData,
    locale,
    dataEnvironment,
    uiConfiguration,
    supportSecondDisplay,
    secondDisplayUIConfiguration,
    isDebug,
    networkConfiguration,
    devApi,
) {

    private val scope = CoroutineScope(Dispatchers.IO)

    private val serviceApi = SdkApiClient(context,context.packageName, dataEnvironment.serverUrl)

    /**
     * Stays -1 until the version check succeeds.
     */
    private var remotePluginVersion = -1L

    init {
        // Must precede the coroutine below, which calls getInstallUrl.
        UrlManager.init(sharedPreferences, serviceApi,dataEnvironment)

        scope.launch{
            // Does not block the constructor; the flags keep their prior values until this
            // finishes, and stay unchanged if the request fails.
            val packageResponse = async(Dispatchers.IO) { UrlManager.getInstallUrl() }.await()
            if(packageResponse is ApiResponse.Success){
                remotePluginVersion = packageResponse.items.version
                // A missing plugin reads as -1, so any remote version of 0 or more marks an
                // update; for example, installed 3 and remote 5 gives true.
                isUpdateNeeded = getInstalledPluginVersion() < remotePluginVersion
                isForceUpdate = packageResponse.items.is_force_update
            }
        }
    }

    /**
     * Uses longVersionCode on API 28 and above and the int versionCode below it.
     */
    private fun getInstalledPluginVersion(): Long {
        return getPluginPackage()?.let { packageInfo ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode
            else
                packageInfo.versionCode.toLong()
        } ?: -1
    }

    private fun getPluginPackage(): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(paymentPlugin, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null //plugin not installed
        }
    }

    override suspend fun install(): Boolean {
        // Rendezvous channel: the send in onInstallCompleted suspends until install receives,
        // handing over one result.
        val isInstalled = Channel<Boolean>()
        WeldariaInstallActivity.startActivity(
            context, dataEnvironment, uiConfiguration, object : InstallListener {
                override fun getLocale(): Locale = locale

                override fun getPaymentPluginName(): String = paymentPlugin

                // The screen must install when the plugin is absent or the server marked the
                // update as forced.
                override fun isMustInstall(): Boolean = !isPackageExist() || isForceUpdate

                override suspend fun onInstallCompleted(success: Boolean) {
                    isInstalled.send(success)
                }
            })
        // wait for the install screen to report its result
        val success = isInstalled.receiveAsFlow().first()
        // Only success clears the update flag; after a failure it stays set.
        if (success){
            isUpdateNeeded = false
        }
        return success
    }

}
