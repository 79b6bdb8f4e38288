// Stand-in for the camera plugin's error event: hands the message to the listener when run.
package plugin

class IndexedMessage(private val kind: Int, private val listener: CaptureListener, private val message: String) : Runnable {
    override fun run() {
        listener.onError(message)
    }
}
