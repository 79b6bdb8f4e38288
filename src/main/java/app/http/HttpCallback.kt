/*
 * Receives an HttpCall's outcome: either its failure or its HttpResponse.
 */
package app.http

/** Told the response or failure of an HTTP call. */
interface HttpCallback {
    fun onFailure(call: HttpCall, error: Throwable)

    fun onResponse(call: HttpCall, response: HttpResponse)
}
