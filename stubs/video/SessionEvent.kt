// Stand-in for a recording event.
package video

class SessionEvent(val name: String)
