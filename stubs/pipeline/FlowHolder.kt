// Stand-in for the camera presence state: active flag, current value, count and pending values.
package pipeline

class FlowHolder {
    var active = true
    val lock = Any()
    var current: Any? = null
    var count = 0
    val pending: MutableCollection<Any?> = ArrayList()
}
