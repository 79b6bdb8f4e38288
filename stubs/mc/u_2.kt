// mc.u_2: a request URL that gives its java.net.URI
package mc

import java.net.URI

class u_2(@JvmField val url: String) {
    fun h(): URI = URI(url)
}
