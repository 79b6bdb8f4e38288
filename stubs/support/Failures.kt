// Stand-in for the failure-result builder.
package support

object Failures {
    @JvmStatic
    fun create(error: Throwable): Any = Result.failure<Any?>(error)
}
