// Stand-in for the values a recorder task captures: recorder, audio error listener, pending stop.
package video

class RecorderHolder(
    val recorder: Any?,
    val errorListener: Any?,
    val pendingStop: Any? = null,
)
