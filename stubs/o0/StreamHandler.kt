// Stand-in for a stream spec of the session.
package o0

class StreamHandler
