package camera

/**
 * Fails a camera control operation that can no longer complete.
 */
class ControlCanceledException(message: String) : Exception(message)
