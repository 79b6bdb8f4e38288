// Stand-in for a future resolver: attaches a completer and returns a label.
package adapter

import completion.CompletableCallback

interface CompleterResolver {
    fun release(completer: CompletableCallback): String
}
