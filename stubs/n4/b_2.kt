// n4.b_2: a holder of an o4.a_2 in its field k
package n4

class b_2(@JvmField val k: Any?)
