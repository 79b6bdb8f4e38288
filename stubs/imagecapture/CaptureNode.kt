// Stand-in for the capture node; pipeline is null until it is built.
package imagecapture

class CaptureNode {
    @JvmField
    @Volatile
    var pipeline: CapturePipeline? = null
}
