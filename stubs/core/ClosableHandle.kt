// Stand-in for a registration handle that a connection registry holds.
package core

open class ClosableHandle
