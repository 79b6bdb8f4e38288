// Stand-in for capture-request options: option values looked up with a default.
package captureoptions

class CaptureRequestOptions(@JvmField val config: Options) {
    class Options(private val values: Map<Any?, Any?>) {
        fun retrieveOption(option: Any?, default: Any?): Any? = if (values.containsKey(option)) values[option] else default
    }
}
