// Stand-in for the video recorder: audio state, pending audio and an in-memory muxer track.
package recorder

import encoder.CopiedFrame
import encoder.EncodedFrame
import ka.MessageAction

class VideoRecorder {
    @JvmField var encoderError: Any? = null
    @JvmField var audioState: AudioState = AudioState.ACTIVE
    @JvmField var muxer: MutableList<ByteArray>? = null
    @JvmField var stopping: Boolean = false
    @JvmField val pendingAudio = PendingFrames()
    @JvmField var pendingKeyframe: Any? = null
    @JvmField var messageAction: MessageAction? = null

    class PendingFrames {
        @JvmField val frames = ArrayDeque<CopiedFrame>()

        fun enqueue(frame: CopiedFrame) {
            frames.addLast(frame)
        }
    }

    fun writeAudio(frame: EncodedFrame, session: RecordingSession) {
        muxer!!.add(frame.data.copyOf())
        session.audioBytes += frame.data.size
    }

    // Starts the track with the pending keyframe, then the audio cached while waiting for it.
    fun startMuxer(session: RecordingSession) {
        val track = ArrayList<ByteArray>()
        muxer = track
        (pendingKeyframe as? EncodedFrame)?.let { track.add(it.data.copyOf()) }
        pendingKeyframe = null
        while (pendingAudio.frames.isNotEmpty()) {
            pendingAudio.frames.removeFirst().use { writeAudio(it, session) }
        }
    }
}
