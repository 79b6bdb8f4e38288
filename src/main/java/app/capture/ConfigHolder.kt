package app.capture

import cameraconfig.OptionConfig
import cameraconfig.ReadableOptions

/**
 * Exposes a fixed config as readable options.
 */
open class ConfigHolder(@JvmField val config: OptionConfig) : ReadableOptions {

    /**
     * Always returns the instance given at construction.
     */
    override fun getConfig(): OptionConfig = config
}
