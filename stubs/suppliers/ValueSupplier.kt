// Stand-in for a component provider: get() gives the value.
package suppliers

fun interface ValueSupplier {
    fun get(): Any?
}
