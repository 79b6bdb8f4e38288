// Stand-in for a producer's active flag.
package flow

class ProducerState {
    @JvmField
    @Volatile
    var active = true
}
