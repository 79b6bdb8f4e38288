package app.dispatch

/**
 * The view tag keys stamped by [TaskDispatcher]: a start stamp and a key cleared at the end.
 * View.NO_ID turns a step off.
 */
class ViewTagHolder(
    val startTagKey: Int,
    val endTagKey: Int,
)
