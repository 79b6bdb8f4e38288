// descriptors.PluginGeneratedSerialDescriptor: a serial descriptor built element by element (names and optional flags in order)
package descriptors

open class PluginGeneratedSerialDescriptor(@JvmField val serialName: String, elementsCount: Int) {
    @JvmField
    val names = arrayOfNulls<String>(elementsCount)

    @JvmField
    val optional = BooleanArray(elementsCount)

    private var added = 0

    // Adds the next element by name
    fun addElement(name: String, isOptional: Boolean) {
        names[added] = name
        optional[added] = isOptional
        added++
    }
}
