// Stand-in for a camera session: its current surface, a refresh and a queued step.
package video

class CameraSession(private val step: Runnable?) {
    @JvmField var currentSurface: Any? = null
    @JvmField var refreshes = 0

    fun refresh() {
        refreshes++
    }

    fun execute() {
        step?.run()
    }
}
