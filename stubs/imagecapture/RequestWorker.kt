// Stand-in for the still-capture request owner and its endpoint.
package imagecapture

import shared.CaptureEndpoint

class RequestWorker(@JvmField val endpoint: CaptureEndpoint)
