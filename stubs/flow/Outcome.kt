// Stand-in for a producer's result value.
package flow

class Outcome(@JvmField val value: Any?)
