// Stand-in for the camera plugin's take-picture result callback (saved path or failure).
package ka

open class Completer(private val callback: (Result<String?>) -> Unit) {
    fun onResult(result: Result<String?>) {
        callback(result)
    }
}
