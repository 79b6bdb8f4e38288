package app.dispatch2

/** The take-picture listener of one request (null once it is gone). */
class RequestListener(@JvmField var request: Any?)
