// Stand-in for a closable handle.
package core

fun interface ClosableHandle : AutoCloseable
