// Stand-in for the future completer handed to a resolver: the same type as completion.CompletableCallback.
package adapter

typealias Completer = completion.CompletableCallback
