// Stand-in for a receiver of requests.
package registry

interface ConnectionRegistry {
    fun onRequest(request: Request?)
}
