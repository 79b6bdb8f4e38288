// Stand-in for the camera plugin's take-picture result helper: answers with the saved file's path.
package ka

object ImageFileSaver {
    @JvmStatic
    fun save(path: String, completer: Completer) = completer.onResult(Result.success(path))
}
