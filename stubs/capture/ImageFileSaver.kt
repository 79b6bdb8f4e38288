// Stand-in for the image capture plugin's save bridge: answers the saved file's path or the error.
package capture

import output.OutputResult

object ImageFileSaver {
    @JvmStatic
    fun onSaved(result: OutputResult, completer: Completer) {
        completer.success(result.path)
    }

    @JvmStatic
    fun onError(error: Exception, completer: Completer) {
        completer.error("IOError", error.message)
    }
}
