// Stand-in for an encoded frame whose bytes were copied out of the encoder's buffer.
package encoder

class CopiedFrame(frame: EncodedFrame) : EncodedFrame(frame.data.copyOf())
