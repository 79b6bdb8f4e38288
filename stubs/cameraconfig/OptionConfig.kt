// Stand-in for a camera option bundle (option -> value).
package cameraconfig

open class OptionConfig(values: Map<ConfigOption<*>, Any?> = emptyMap()) {
    @JvmField
    protected val options = LinkedHashMap<ConfigOption<*>, Any?>(values)

    fun listOptions(): Iterable<ConfigOption<*>> = synchronized(options) { ArrayList(options.keys) }

    @Suppress("UNCHECKED_CAST")
    fun <T> retrieveOption(option: ConfigOption<T>): T = synchronized(options) {
        if (!options.containsKey(option)) throw IllegalArgumentException("Option does not exist: $option")
        options[option] as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> retrieveOrDefault(option: ConfigOption<T>, defaultValue: T?): T? = synchronized(options) {
        if (options.containsKey(option)) options[option] as T else defaultValue
    }

    fun toMap(): Map<ConfigOption<*>, Any?> = synchronized(options) { LinkedHashMap(options) }
}
