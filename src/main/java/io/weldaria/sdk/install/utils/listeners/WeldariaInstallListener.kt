/*
 * Receives one flag saying whether installation succeeded.
 */
package io.weldaria.sdk.install.utils.listeners

interface WeldariaInstallListener {
    fun updateValue(isSuccessfullyInstalled: Boolean)
}
