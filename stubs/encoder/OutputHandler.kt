// Stand-in for the encoder's output callback.
package encoder

import ka.MessageAction

interface OutputHandler {
    fun forwardFrame(signal: EncoderSignal)

    fun stopSource()

    @Throws(Exception::class)
    fun writeAudioFrame(frame: EncodedFrame)

    fun attachListener(action: MessageAction)
}
