/*
 * Closed set of reconcile failures; the object cases are singletons that carry no data and are
 * matched by identity.
 */
package io.weldaria.sdk.utils.enums

sealed class ReconcileFailure {
    data class FailureMessage(val message: String) : ReconcileFailure()
    data class AuthenticationFailed(val message: String) : ReconcileFailure()
    data class InvalidStatus(val status: List<StatusCheckError>) : ReconcileFailure()
    object InvalidAdminPin : ReconcileFailure()
    object GeneralFailure : ReconcileFailure()
}
