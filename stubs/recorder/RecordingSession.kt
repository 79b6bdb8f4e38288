// Stand-in for one recording: counts the audio bytes written to its output.
package recorder

class RecordingSession {
    @JvmField
    var audioBytes: Long = 0
}
