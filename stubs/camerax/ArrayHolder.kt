// Stand-in for a captured proxy instance (array-backed capture).
package camerax

class ArrayHolder(@JvmField val value: Any?)
