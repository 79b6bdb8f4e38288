// Stand-in for the printing plugin's print-job waiter: the job, its result callback and the wait task.
package printing

import android.print.PrintJob

class JobWaiter(@JvmField val printJob: PrintJob?, @JvmField val callback: Callback) {
    @JvmField var task: Any? = null

    fun interface Callback {
        fun complete(waiter: JobWaiter, completed: Boolean, error: String?)
    }
}
