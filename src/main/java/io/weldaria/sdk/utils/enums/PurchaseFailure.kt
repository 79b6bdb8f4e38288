/*
 * Models purchase failures as a closed set, so a when expression over PurchaseFailure must handle
 * all six cases or add an else branch.
 */
package io.weldaria.sdk.utils.enums

sealed class PurchaseFailure {
    data class PurchaseDeclined(val transactionData: TransactionData) : PurchaseFailure()
    data class PurchaseRejected(val message: String) : PurchaseFailure()
    data class AuthenticationFailed(val message: String) : PurchaseFailure()
    data class InvalidStatus(val status: List<StatusCheckError>) : PurchaseFailure()
    /**
     * The message defaults to empty, so callers can omit it.
     */
    data class UserCancelled(val message: String = "") : PurchaseFailure()
    data class GeneralFailure(val message: String = "") : PurchaseFailure()
}
