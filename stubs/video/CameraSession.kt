// Stand-in for the video capture's camera session: refresh() rebuilds its pipeline.
package video

open class CameraSession(var currentSurface: Any? = null) {
    var pipelineBuilds = 0
        private set

    fun refresh() {
        pipelineBuilds++
    }

    /** The step execute() runs. */
    var step: Runnable? = null

    fun execute() {
        step?.run()
    }
}
