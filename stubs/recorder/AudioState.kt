// Stand-in for the video recorder's audio state.
package recorder

enum class AudioState { ACTIVE, DISABLED }
