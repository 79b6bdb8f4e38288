/*
 * Lists the plugin's health check results and turns an integer code into one of them by position.
 */
package io.weldaria.sdk_internal.hiddenApp

/**
 * The health check codes the payment plugin reports in "healthCheckErrors"; the code is the
 * entry's position.
 */
enum class HealthCheckTypes {
    /**
     * Entry order is the code, so inserting or moving an entry shifts every code after it. For
     * example, 2 gives AppUpdateRequired, while -1 or 99 give None through getOrElse.
     */
    None,
    BaseLineFailed,
    AppUpdateRequired,
    TerminalUpdating,
    TerminalReconciling,
    NfcDisable,
    NfcNotFound,
    LocationMissing,
    NoConnectivity,
    NotSecure,
    DeveloperModeOn,
    LocationPermissionMissing,
    VpnDetected,
    OperationNotSupported,
    PhoneStateDisabled;

    companion object {
        // An unknown code counts as no error.
        fun valueOf(value: Int): HealthCheckTypes = entries.getOrElse(value) { None }
    }
}
