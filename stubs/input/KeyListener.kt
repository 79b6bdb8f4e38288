// Stand-in for the Flutter key-event response handler.
package input

fun interface KeyListener {
    fun onHandled(handled: Boolean)
}
