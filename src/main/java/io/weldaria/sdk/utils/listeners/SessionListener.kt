/*
 * Payment session lifecycle: opened with transaction data, closed with a possibly null session, or
 * failed; install and login failures also arrive here.
 */
package io.weldaria.sdk.utils.listeners

import io.weldaria.sdk.data.models.Session
import io.weldaria.sdk.utils.enums.SessionFailure
import io.weldaria.sdk.utils.enums.TransactionData

interface SessionListener {
    fun onSessionOpen(transactionData: TransactionData)
    fun onSessionClosed(session: Session?)
    fun onSessionFailed(failure: SessionFailure)
}
