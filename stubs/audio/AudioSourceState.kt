// Stand-in for an audio source's internal state (order matters: ordinals 0, 1, 2).
package audio

enum class AudioSourceState { CONFIGURED, STARTED, RELEASED }
