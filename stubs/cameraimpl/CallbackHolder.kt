// Stand-in for a holder of a completer to finish later.
package cameraimpl

class CallbackHolder(@JvmField val callback: Any)
