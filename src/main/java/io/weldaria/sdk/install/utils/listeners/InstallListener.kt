/*
 * onInstallCompleted is a suspend function, so whoever calls it waits until the implementation
 * returns.
 */
package io.weldaria.sdk.install.utils.listeners

import java.util.Locale

/**
 * The install screen's caller: the screen reads the locale and whether the install is mandatory,
 * and reports its result once, when it finishes.
 */
interface InstallListener {
    fun getLocale(): Locale
    fun getPaymentPluginName(): String
    fun isMustInstall(): Boolean
    suspend fun onInstallCompleted(success: Boolean)
}
