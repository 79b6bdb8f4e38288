// Stand-in name for the recorder's pending task (the same type as app.recorder.PendingStop).
package video

typealias PendingStop = app.recorder.PendingStop
