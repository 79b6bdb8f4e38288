// routes.Address: a connection address with the ProxySelector its routes are chosen by
package routes

import java.net.ProxySelector

class Address(@JvmField val proxySelector: ProxySelector)
