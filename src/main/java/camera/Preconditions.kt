package camera

/** The state check of [Checks] under the name the Java code uses. */
object Preconditions {
    @JvmStatic
    fun checkState(message: String, expression: Boolean) = Checks.checkState(message, expression)
}
