// Stand-in for the image capture plugin's result: a value or an error code with a message.
package capture

class Completer {
    var value: Any? = null
        private set
    var errorCode: String? = null
        private set
    var errorMessage: String? = null
        private set

    fun success(value: Any?) {
        this.value = value
    }

    fun error(code: String, message: String?) {
        errorCode = code
        errorMessage = message
    }
}
