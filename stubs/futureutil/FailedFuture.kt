// Stand-in for an immediately failed future; kind is the caller's variant tag and every kind fails.
package futureutil

class FailedFuture(@JvmField val kind: Int, cause: Throwable) : SettableResult() {
    init {
        setException(cause)
    }
}
