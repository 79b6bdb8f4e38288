// Stand-in for the audio stream's tasks; kind 3 releases the stream.
package audio

class AudioSourceTask(private val timer: AudioSourceTimer, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) timer.release()
    }
}
