// Stand-in name for a one-argument function that returns a future.
package transform

typealias Transformer = (Any?) -> Any?
