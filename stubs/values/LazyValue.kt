// Stand-in for a lazily created value that can tell whether it was created.
package values

class LazyValue(private val initializer: () -> Any?) {
    private var initialized = false
    private var value: Any? = null

    @Synchronized
    fun isInitialized(): Boolean = initialized

    @Synchronized
    fun getValue(): Any? {
        if (!initialized) {
            value = initializer()
            initialized = true
        }
        return value
    }
}
