// Stand-in for the still-capture pipeline and the processor it draws with.
package imagecapture

class CapturePipeline(@JvmField val processor: Any?)
