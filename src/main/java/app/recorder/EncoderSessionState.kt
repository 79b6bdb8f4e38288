package app.recorder

/** State of an encoder session (the ordinals drive the setup task). */
enum class EncoderSessionState { NOT_INITIALIZED, INITIALIZING, PENDING_RELEASE, READY, RELEASED }
