// Stand-in for a thread factory whose threads take a priority and a StrictMode thread policy.
package threading

import android.os.StrictMode
import app.dispatch.TaskDispatcher
import java.util.concurrent.ThreadFactory

class ThreadConfig(val priority: Int, val policy: StrictMode.ThreadPolicy?) : ThreadFactory {
    override fun newThread(runnable: Runnable) = Thread(TaskDispatcher(24, this, runnable))
}
