/*
 * Defines the SDK's local failures as ServerErrorMessage values, so they can be shown like server
 * errors. Each entry builds its message once, when the enum is initialized. The constructor
 * parameters are not properties and can be reached only through messageError.
 */
package io.weldaria.sdk_internal.utils

import io.weldaria.sdk.data.models.ErrorSource
import io.weldaria.sdk.data.models.LocalizationField
import io.weldaria.sdk.data.models.ServerErrorMessage

/**
 * Colour strings shared by several entries. The colour group need not match the source label; for
 * example, PARSING_ERROR_MSG_FAILED has source Server but the NETWORK colour.
 */
private const val SDK = "#D32F2F"
private const val NETWORK = "#F57C00"
private const val DEVICE = "#1976D2"

/**
 * The SDK's own errors, shown like the server's.
 */
internal enum class NiceErrors(code: Int, error: String, source: String, color: String, solution: String) {
    UNEXPECTED_ERROR(1000, "Unexpected error", "SDK", SDK, "Try again later"),
    PARSING_ERROR_MSG_FAILED(1001, "The server's answer could not be read", "Server", NETWORK, "Try again later"),
    NETWORK_ERROR(1002, "No connection to the server", "Network", NETWORK, "Check the internet connection and retry"),
    SDK_DOWNLOAD_FAILED(1003, "The payment plugin could not be downloaded", "Download", NETWORK, "Retry the download"),
    SDK_DOWNLOAD_FILE_NOT_FOUND(1004, "The downloaded payment plugin was not found", "Download", SDK, "Retry the download"),
    SDK_INSTALL_FAILED(1005, "The payment plugin could not be installed", "Installer", DEVICE, "Retry the installation"),
    SDK_ALREADY_INSTALLED(1006, "The payment plugin is already installed", "Installer", DEVICE, "No action needed"),
    SDK_UNSUPPORTED_ANDROID_SDK_VERSION(1007, "This Android version is not supported", "Device", DEVICE, "Use a device with a newer Android version");

    /**
     * Only the English fields are filled, and codes run from 1000 to 1007 in declaration order.
     */
    val messageError = ServerErrorMessage(
        error = LocalizationField(english = error),
        source = ErrorSource(english = source, color = color),
        code = code,
        solution = LocalizationField(english = solution)
    )
}
