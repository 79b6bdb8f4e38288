// Stand-in for the recorder's consumer of encoder signals.
package recorder

import encoder.EncoderSignal

fun interface FrameConsumer {
    fun accept(signal: EncoderSignal)
}
