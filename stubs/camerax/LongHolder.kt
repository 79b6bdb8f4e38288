// Stand-in for a captured instance identifier.
package camerax

class LongHolder(@JvmField val identifier: Long)
