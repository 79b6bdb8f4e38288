// Stand-in for the printing plugin's job: its print job and the callback told of the outcome.
package printing

import android.print.PrintJob

class JobWaiter(
    val callback: Callback,
    var printJob: PrintJob? = null,
) {
    /** The thread or task that waits for the job, cleared when the wait ends. */
    var task: Any? = null

    fun interface Callback {
        fun complete(waiter: JobWaiter, completed: Boolean, error: String?)
    }
}
