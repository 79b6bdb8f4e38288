package camera

/** State checks that throw IllegalStateException with the given message. */
object Preconditions {
    @JvmStatic
    fun checkState(message: String, expression: Boolean) {
        if (!expression) throw IllegalStateException(message)
    }
}
