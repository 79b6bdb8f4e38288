// Stand-in for the buffered audio stream that an audio source reads through, with its executor.
package audio

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class AudioSourceTimer(val executor: Executor) {
    val stopped = AtomicBoolean(false)
    var released = false
        private set

    fun release() {
        released = true
    }
}
