// Stand-in for a host that collects work to run later in one go.
package activityhost

class DeferredHost {
    @JvmField
    val deferred = ArrayList<Runnable>()

    companion object {
        /** Runs and clears the host's deferred work in the order it was added. */
        @JvmStatic
        fun runDeferred(host: DeferredHost) {
            val work = ArrayList(host.deferred)
            host.deferred.clear()
            work.forEach { it.run() }
        }
    }
}
