// Stand-in for a readable config: options are read through getConfig().
package cameraconfig

interface ReadableOptions {
    fun getConfig(): OptionConfig

    fun listOptions(): Iterable<ConfigOption<*>> = getConfig().listOptions()

    fun <T> retrieveOption(option: ConfigOption<T>): T = getConfig().retrieveOption(option)
}
