// Stand-in for a task completion source: completed with a result or an exception.
package tasks

/**
 * Completing twice overwrites; TaskCompletionSource throws instead.
 */
class ResultCallback {
    var isComplete = false
        private set
    var result: Any? = null
        private set
    var exception: Exception? = null
        private set

    fun setResult(result: Any?) {
        this.result = result
        isComplete = true
    }

    fun setException(exception: Exception) {
        this.exception = exception
        isComplete = true
    }
}
