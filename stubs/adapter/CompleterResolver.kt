// Stand-in for a future resolver: attaches a completer and returns a label.
package adapter

interface CompleterResolver {
    fun release(p0: Completer): String
}
