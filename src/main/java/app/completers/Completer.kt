package app.completers

/** The same completer as completion.CompletableCallback. */
typealias Completer = completion.CompletableCallback
