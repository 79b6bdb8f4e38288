// Stand-in for a function returning Void.
package functions

interface ValueFunction {
    fun applyValue(value: Any?): Void?
}
