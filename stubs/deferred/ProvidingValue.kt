// Stand-in for an optional component value that is provided once.
package deferred

class ProvidingValue(var provider: Any?) {
    var state: Any? = UNSET

    companion object {
        @JvmField
        val UNSET = Any()
    }
}
