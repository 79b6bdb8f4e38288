// Stand-in for a session config built from a key, a token, options and two streams.
package o0

class RequestContext(
    @JvmField val key: String?,
    @JvmField val token: String?,
    @JvmField val options: Options?,
    @JvmField val writer: StreamHandler?,
    @JvmField val reader: StreamHandler?,
)
