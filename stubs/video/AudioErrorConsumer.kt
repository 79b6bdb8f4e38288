// Stand-in for the recorder's audio error listener.
package video

import audio.AudioSourceException

fun interface AudioErrorConsumer {
    fun accept(error: AudioSourceException)
}
