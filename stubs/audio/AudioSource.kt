// Stand-in name for app.audio.AudioSource (the same audio source).
package audio

typealias AudioSource = app.audio.AudioSource
