package camera

import cameraconfig.ObservedState

/**
 * Streaming state of a camera output, handed to observers.
 */
class StreamState(@JvmField val streaming: Boolean) : ObservedState
