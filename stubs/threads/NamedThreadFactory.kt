// Stand-in for a thread factory that names its threads.
package threads

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val name: String) : ThreadFactory {
    override fun newThread(task: Runnable): Thread = Thread(task, name)
}
