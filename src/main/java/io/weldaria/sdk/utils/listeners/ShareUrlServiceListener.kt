/*
 * Service lifecycle: started with the shared URL string, stopped, or failed.
 */
package io.weldaria.sdk.utils.listeners

import io.weldaria.sdk.utils.enums.ShareUrlFailure

interface ShareUrlServiceListener {
    fun onServiceStarted(sharedUrl: String)
    fun onServiceStopped()
    fun onServiceFailed(failure: ShareUrlFailure)
}
