// mc.a_2: a connection address with the ProxySelector its routes are chosen by
package mc

import java.net.ProxySelector

class a_2(@JvmField val j: ProxySelector)
