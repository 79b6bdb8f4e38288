// Stand-in name for app.recorder.VideoRecorder (the same recorder).
package video

typealias VideoRecorder = app.recorder.VideoRecorder
