// Stand-in for a camera control that follows the current pipeline and can be reset.
package camerapipe

interface ResettableControl {
    fun attachPipeline(pipeline: RequestPipeline?)

    fun reset()
}
