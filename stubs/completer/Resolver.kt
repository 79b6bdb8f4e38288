// Stand-in for a future resolver: starts work that completes the completer, returns a label.
package completer

interface Resolver {
    fun startInit(completer: Completer?): Any?
}
