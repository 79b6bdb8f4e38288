// Stand-in for a session's output that a binder attaches.
package core

open class SessionSink
