// The take-picture result callback: one type with ka.Completer.
package plugin

typealias Completer = ka.Completer
