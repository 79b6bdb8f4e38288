// hc.b1_2: a serial descriptor built element by element (names and optional flags in order)
package hc

open class b1_2(@JvmField val serialName: String, elementsCount: Int) {
    @JvmField
    val names = arrayOfNulls<String>(elementsCount)

    @JvmField
    val optional = BooleanArray(elementsCount)

    private var added = 0

    // Adds the next element by name
    fun k(name: String, isOptional: Boolean) {
        names[added] = name
        optional[added] = isOptional
        added++
    }
}
