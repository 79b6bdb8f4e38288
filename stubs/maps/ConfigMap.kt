// Stand-in for the processing node's outputs: one edge per output config.
package maps

import outputs.OutputConfig
import processing.SurfaceEdge

class ConfigMap(capacity: Int) : HashMap<OutputConfig, SurfaceEdge>(capacity)
