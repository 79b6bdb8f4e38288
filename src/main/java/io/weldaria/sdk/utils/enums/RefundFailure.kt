/*
 * Closed set of refund failures; a when over RefundFailure is exhaustive only when all six
 * subclasses are handled.
 */
package io.weldaria.sdk.utils.enums

sealed class RefundFailure {
    data class RefundDeclined(val transactionData: TransactionData) : RefundFailure()
    data class RefundRejected(val message: String) : RefundFailure()
    data class AuthenticationFailed(val message: String) : RefundFailure()
    data class InvalidStatus(val status: List<StatusCheckError>) : RefundFailure()
    object InvalidAdminPin : RefundFailure()
    /**
     * The message defaults to an empty string.
     */
    data class GeneralFailure(val message: String = "") : RefundFailure()
}
