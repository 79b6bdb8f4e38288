// Stand-in for the audio source's access error.
package audio

class AudioSourceException(message: String?, cause: Throwable? = null) : Exception(message, cause)
