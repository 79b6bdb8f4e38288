// Stand-in for the processing node's input: the input edge and the outputs wanted from it.
package processing

import outputs.OutputConfig

class TransformInput(@JvmField val input: SurfaceEdge, @JvmField val outputConfigs: List<OutputConfig>)
