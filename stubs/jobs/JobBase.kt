// Stand-in for a job that reports its completion to a handler.
package jobs

import callbacks.CompleterBridge

interface JobBase {
    fun onCompletion(handler: CompleterBridge)
}
