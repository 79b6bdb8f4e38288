// Stand-in name for app.recorder.SurfaceUpdateListener (the same stream-update capture callback).
package video

typealias RecordingEntry = app.recorder.SurfaceUpdateListener
