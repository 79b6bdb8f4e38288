/*
 * The listener that FutureUtils.addCallback calls with a future's value or its unwrapped failure.
 */
package app.futureutils

/** Told when a future succeeds or fails. */
interface FutureCallback {
    fun onSuccess(value: Any?)

    fun onFailure(error: Throwable)
}
