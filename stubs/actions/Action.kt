// Stand-in name for a one-argument function (a continuation lambda).
package actions

typealias Action = (Any?) -> Any?
