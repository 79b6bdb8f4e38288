// Stand-in for an encoder output-config action: a kind and the value it carries.
package ka

class MessageAction(@JvmField val kind: Int, @JvmField val value: Any?)
