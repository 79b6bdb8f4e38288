// Stand-in for the HTTP client's name.
package netutil

object ClientInfo {
    @JvmField
    val name = "HttpClient"
}
