// Stand-in for the builder of pending request options.
package interop

import cameraconfig.MutableOptions
import cameraconfig.OptionConfig

class OptionsBuilder {
    @JvmField
    val mutableConfig: OptionConfig = MutableOptions()
}
