// Stand-in for an async function: maps an input to a future.
package futureutil

import futures.FutureResult

interface AsyncTransform {
    fun apply(input: Any?): FutureResult
}
