// Stand-in for the audio source's internal states (in this order).
package audio

enum class AudioSourceState { CONFIGURED, STARTED, RELEASED }
