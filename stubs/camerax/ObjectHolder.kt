// Stand-in for a captured proxy instance.
package camerax

class ObjectHolder(@JvmField val value: Any?)
