// Stand-in name for the stream-update capture callback (the same type as app.recorder.SurfaceUpdateListener).
package video

typealias RecordingEntry = app.recorder.SurfaceUpdateListener
