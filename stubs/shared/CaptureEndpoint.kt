// Stand-in for the capture endpoint that owns a capture node.
package shared

import imagecapture.CaptureNode

class CaptureEndpoint(@JvmField val captureNode: CaptureNode)
