// Stand-in for a capture-started event carrying its request listener.
package captures

class CaptureEvent(@JvmField val listener: Any)
