// Stand-in for the job-completion handler that settles a completer with the job's outcome.
package callbacks

import completer.Completer
import jobs.AwaitableResult

class CompleterBridge(@JvmField val completer: Completer?, @JvmField val job: AwaitableResult) {
    fun invoke(cause: Throwable?) {
        if (cause != null) completer?.setException(cause) else completer?.set(job.value)
    }
}
