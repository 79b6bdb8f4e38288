// Stand-in for the camera plugin's result helper: fails a take-picture callback.
package plugin

import capture.CaptureError

object CaptureResults {
    @JvmStatic
    fun fail(error: CaptureError, completer: Completer) {
        completer.onResult(Result.failure(error))
    }
}
