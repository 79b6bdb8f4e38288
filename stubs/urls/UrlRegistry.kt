// Stand-in for a host call keeping a list of URLs under a family and id.
package urls

object UrlRegistry {
    private val registered = HashMap<Pair<Long, Long>, List<*>>()

    @JvmStatic
    fun register(family: Long, id: Long, urls: List<*>): Any? = synchronized(registered) { registered.put(family to id, urls) }
}
