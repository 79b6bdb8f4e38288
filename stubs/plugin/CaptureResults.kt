// Stand-in for the camera plugin's result helper: fails a take-picture callback.
package plugin

import i0.CaptureError
import ka.Completer

object CaptureResults {
    @JvmStatic
    fun fail(error: CaptureError, completer: Completer) {
        completer.onResult(Result.failure(error))
    }
}
