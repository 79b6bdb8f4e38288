// Stand-in for a recorder lambda's captured values: error listener, recorder and pending setup task.
package video

class RecorderHolder(@JvmField val errorListener: Any?, @JvmField val recorder: Any?, @JvmField val pendingStop: Any?)
