// The future completer: the androidx concurrent-futures completer.
package concurrency

typealias FutureCompleter = androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
