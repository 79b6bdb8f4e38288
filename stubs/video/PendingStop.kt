// Stand-in name for app.recorder.PendingStop (the same setup-video task).
package video

typealias PendingStop = app.recorder.PendingStop
