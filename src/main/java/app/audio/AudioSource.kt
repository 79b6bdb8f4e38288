package app.audio

/** The same audio source as audio.AudioSource. */
typealias AudioSource = audio.AudioSource
