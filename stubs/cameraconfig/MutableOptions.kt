// Stand-in for a mutable camera option bundle.
package cameraconfig

class MutableOptions : OptionConfig() {
    fun <T> insertOption(option: ConfigOption<T>, priority: OverridePriority, value: T) {
        // ALWAYS_OVERRIDE replaces any earlier value.
        synchronized(options) { options[option] = value }
    }
}
