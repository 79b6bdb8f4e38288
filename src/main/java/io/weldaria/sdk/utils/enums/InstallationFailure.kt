/*
 * Only InstallFailed carries a message; the other reasons are singleton objects, so a when can
 * match them without fields.
 */
package io.weldaria.sdk.utils.enums

/**
 * Why downloading or installing the payment plugin failed.
 */
sealed class InstallationFailure {
  data class InstallFailed(val message: String) : InstallationFailure()
  object NetworkError : InstallationFailure()
  object AlreadyInstalled : InstallationFailure()
  object DownloadedFileNotFound : InstallationFailure()
  object UnsupportedSdkVersion : InstallationFailure()
}
