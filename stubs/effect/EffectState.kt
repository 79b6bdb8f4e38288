// Stand-in for an effect's state, handed to observers.
package effect

import cameraconfig.ObservedState

class EffectState(@JvmField val enabled: Boolean) : ObservedState
