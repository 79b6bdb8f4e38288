// Stand-in for capture-request options: option values looked up with a default.
package a0

class f_2(@JvmField val N: Options) {
    class Options(private val values: Map<Any?, Any?>) {
        fun a(option: Any?, default: Any?): Any? = if (values.containsKey(option)) values[option] else default
    }
}
