// Stand-in for a thread factory giving its threads one name.
package netutil

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val name: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(r, name).apply { isDaemon = daemon }
}
