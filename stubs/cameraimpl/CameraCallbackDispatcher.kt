// Stand-in for a camera2 capture-callback adapter: forwards results and failures to its listener.
package cameraimpl

import app.callbacks.CaptureFailureData
import app.camera2.CaptureResultData

class CameraCallbackDispatcher(private val listener: Listener) {
    interface Listener {
        fun onCompleted(info: Any, result: CaptureResultData)

        fun onFailed(info: Any, failure: CaptureFailureData)
    }

    fun dispatchResult(info: Any, result: CaptureResultData) = listener.onCompleted(info, result)

    fun dispatchFailure(info: Any, failure: CaptureFailureData) = listener.onFailed(info, failure)
}
