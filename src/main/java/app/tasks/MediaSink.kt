package app.tasks

/**
 * The encoder input that an audio source feeds.
 */
open class MediaSink
