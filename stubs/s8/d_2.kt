// Stand-in for a host call keeping a list of URLs under a family and id.
package s8

object d_2 {
    private val registered = HashMap<Pair<Long, Long>, List<*>>()

    @JvmStatic
    fun i(family: Long, id: Long, urls: List<*>): Any? = synchronized(registered) { registered.put(family to id, urls) }
}
