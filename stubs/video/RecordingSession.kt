// Stand-in for a recording: the listener that receives its events.
package video

import java.util.function.Consumer

class RecordingSession(val eventListener: Consumer<SessionEvent>)
