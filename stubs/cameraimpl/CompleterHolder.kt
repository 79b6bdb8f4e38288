// Stand-in for a holder of a completer to finish later.
package cameraimpl

class CompleterHolder(@JvmField val completer: Any)
