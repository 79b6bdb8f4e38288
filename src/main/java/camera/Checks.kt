/*
 * Throws on failed checks: IllegalStateException carries the caller's message,
 * IllegalArgumentException has none.
 */
package camera

// Argument and state checks for the camera code.
object Checks {
    @JvmStatic
    fun checkState(message: String, expression: Boolean) {
        if (!expression) throw IllegalStateException(message)
    }

    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
