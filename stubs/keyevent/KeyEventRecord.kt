// Stand-in for a key event sent to Dart with its response handler.
package keyevent

class KeyEventRecord(@JvmField val event: Any?, @JvmField val callback: Any)
